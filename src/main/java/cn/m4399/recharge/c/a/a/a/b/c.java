/*
 * Disk cache file names: the md5 of the image URL (Universal Image Loader's Md5FileNameGenerator).
 */
package cn.m4399.recharge.c.a.a.a.b;

import com.nostra13.universalimageloader.cache.disc.naming.Md5FileNameGenerator;

public class c extends Md5FileNameGenerator {
}
