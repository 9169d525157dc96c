/*
 * Startup job with two steps. It first raises the stored player age from a saved, valid ID card
 * when certified. It then hands fixed time and age configuration strings to IndulgenceManager to
 * parse. Any exception is printed and the remaining steps are skipped.
 */
package com.zeus.core.indulgence;

import android.text.TextUtils;

import com.zeus.core.ZeusSDK;
import com.zeus.core.certification.IdCardUtils;
import com.zeus.core.certification.RealNameCertification;

final class ConfigLoadTask implements Runnable {

    @Override
    public void run() {
        try {
            // 已经实名认证成功提交参数
            if (IndulgenceManager.isRealNameCertified()) {
                String idCard = RealNameCertification.getSavedIdCard();
                if (!TextUtils.isEmpty(idCard)) {
                    if (IdCardUtils.isValidIdCard(idCard)) {
                        int playerAge = IdCardUtils.getAgeByIdCard(idCard);
                        // The age is only ever raised here: a computed age at or below
                        // getPlayerAge2() leaves it unchanged.
                        if (playerAge > IndulgenceManager.getPlayerAge2()) {
                            ZeusSDK.getInstance().setPlayerAge(playerAge);
                        }
                    }
                }
            }

            // 时间配置
            String configTime = "{\"holiday\":180,\"otherDay\":90,\"time\":\"22-8\",\"exitGame\":true}";
            if (!TextUtils.isEmpty(configTime)) {
                IndulgenceManager.parseTimeConfig(configTime);
            }
            // 年龄配置
            String configAge = "[{\"age\":\"0-7\",\"everyTime\":0,\"everyMonth\":0},{\"age\":\"8-15\",\"everyTime\":50,\"everyMonth\":200},{\"age\":\"16-17\",\"everyTime\":100,\"everyMonth\":400}]";
            if (!TextUtils.isEmpty(configAge)) {
                IndulgenceManager.parseAgeRules(configAge);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

    }
}
