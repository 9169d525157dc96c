/*
 * Starts another app from an ad click and reports the outcome as a Result instead of throwing. It
 * returns Result.OK on success, code 3 when a launch intent is missing or any start fails, and
 * code 21 when no activity resolves the mini-game URI; TargetMiniGame answers code 21 with a
 * download page.
 */
package cn.m4399.ad.model.action;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import cn.m4399.ad.R;
import cn.m4399.support.AppChecks;
import cn.m4399.support.Result;

/**
 * Launching another app by pkg name or intent
 */
class AppLauncher {
    /**
     * Uses the package manager's launch intent; setFlags replaces its flags with NEW_TASK plus
     * RESET_TASK_IF_NEEDED, so an app that is already running has its task brought forward.
     */
    Result launchApp(Context ctx, String pkg) {
        Result result;
        Intent intent = ctx.getPackageManager().getLaunchIntentForPackage(pkg);

        if (intent != null) {
            try {
                intent.setPackage(null);

                intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED | Intent.FLAG_ACTIVITY_NEW_TASK);

                ctx.startActivity(intent);
                result = Result.OK;
            } catch (Exception e) {
                e.printStackTrace();
                result = new Result(3, false, R.string.m4399ad_error_start_app);
            }
        } else {
            result = new Result(3, false, R.string.m4399ad_error_app_not_found);
        }

        return result;
    }

    Result launchMiniGame(Context ctx, String gameId) {
        Result result;

        try {
            Intent intent = new Intent(Intent.ACTION_VIEW);

            // For example, gameId 123 gives a URI ending in route=minigame&gameid=123.
            String intentString = String.format(
                    "m4399://commonScheme?route=minigame&gameid=%s", gameId);

            Uri uri = Uri.parse(intentString);
            intent.setData(uri);

            // Checked first, so a missing handler gives code 21 rather than an
            // ActivityNotFoundException caught as code 3.
            if (AppChecks.isIntentResolvable(intent)) {
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);

                ctx.startActivity(intent);
                result = Result.OK;
            } else {
                result = new Result(21, false,
                        R.string.m4399ad_error_intent_not_supported);
            }
        } catch (Exception e) {
            e.printStackTrace();
            result = new Result(3, false,
                    R.string.m4399ad_error_start_minigame);
        }

        return result;
    }
}
