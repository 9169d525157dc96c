/*
 * Order in which the image loader runs its queued tasks; handed on to Universal Image Loader.
 */
package cn.m4399.recharge.thirdparty.imageloader.core.assist;

public enum QueueProcessingType {
    FIFO(com.nostra13.universalimageloader.core.assist.QueueProcessingType.FIFO),
    LIFO(com.nostra13.universalimageloader.core.assist.QueueProcessingType.LIFO);

    final com.nostra13.universalimageloader.core.assist.QueueProcessingType target;

    QueueProcessingType(com.nostra13.universalimageloader.core.assist.QueueProcessingType target) {
        this.target = target;
    }

    public com.nostra13.universalimageloader.core.assist.QueueProcessingType unwrap() {
        return target;
    }
}
