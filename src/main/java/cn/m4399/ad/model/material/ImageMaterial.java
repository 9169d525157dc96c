/*
 * Reads an image URL from the "img" object of a material's JSON and downloads the image in
 * fillContent through the shared Volley image loader. The outcome is reported through a
 * ResultCallback. After a successful download the bitmap is kept, isPrepared turns true, and
 * getImage and transform expose it. transform reads the bitmap's size, so it relies on fillContent
 * having delivered a bitmap first.
 */
package cn.m4399.ad.model.material;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;

import cn.m4399.ad.R;
import cn.m4399.ad.render.AdCloseHandler;
import cn.m4399.ad.render.AdRenderer;
import cn.m4399.ad.advert.AdArchetype;
import cn.m4399.ad.advert.abs.AbsNativeAd;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.support.AppContext;
import cn.m4399.support.Result;
import cn.m4399.support.ResultCallback;

import com.android.volley.VolleyError;
import com.android.volley.toolbox.ImageLoader;

import org.json.JSONObject;

public class ImageMaterial extends AdMaterial {
    private String mUrl;
    private Bitmap mBitmap;
    private boolean mIsPrepared;

    public ImageMaterial(JSONObject os) {
        super(os);

        // optJSONObject yields null when "img" is absent or not an object, leaving mUrl null so
        // checkArgs fails.
        JSONObject img = os.optJSONObject("img");
        if (img != null) {
            // optString returns an empty string when "url" is absent, which checkArgs also
            // rejects.
            mUrl = img.optString("url");
        }
    }

    private boolean checkArgs() {
        return !TextUtils.isEmpty(mUrl);
    }

    @Override
    public void fillContent(final ResultCallback<AdMaterial> callback) {
        // A missing URL fails at once with code 18 and makes no network call; a failed download
        // below reports code 17 with the same message.
        if (!checkArgs()) {
            callback.onResult(new Result<>(
                    18, false,
                    R.string.m4399ad_error_fill_img_content, ImageMaterial.this)
            );
            return;
        }

        AppContext.getImageLoader().get(mUrl, new ImageLoader.ImageListener() {
            @Override
            public void onErrorResponse(VolleyError err) {
                callback.onResult(new Result<>(
                        17, false,
                        R.string.m4399ad_error_fill_img_content, ImageMaterial.this)
                );
            }

            @Override
            public void onResponse(ImageLoader.ImageContainer resp, boolean is) {
                // Volley may call onResponse first with a null bitmap when the image is not
                // cached, then again once it arrives; this check waits for the real bitmap.
                if (resp.getBitmap() != null) {
                    mBitmap = resp.getBitmap();
                    callback.onResult(new Result<>(
                            0, true, "success", ImageMaterial.this)
                    );
                    mIsPrepared = true;
                }
            }
        });
    }

    public Bitmap getImage() {
        return mBitmap;
    }

    @Override
    public MobileAds.Native.MaterialType getDescriptor() {
        return MobileAds.Native.MaterialType.Image;
    }

    @Override
    public View inflate(View.OnClickListener listener, AdRenderer renderer, AdCloseHandler handler, AdArchetype archetype) {
        // The close mode comes from the archetype, and the renderer builds the view around this
        // material.
        return renderer.createView(listener, this, handler, archetype.getAdCloseMode());
    }

    @Override
    public AbsNativeAd.Content transform() {
        return new MobileAds.Native.Image(mUrl, mBitmap.getWidth(), mBitmap.getHeight(), mBitmap);
    }

    @Override
    public boolean isPrepared() {
        return mIsPrepared;
    }
}
