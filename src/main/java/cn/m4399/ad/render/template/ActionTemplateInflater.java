package cn.m4399.ad.render.template;

import android.view.LayoutInflater;
import android.view.ViewGroup;
import android.widget.TextView;

import cn.m4399.ad.R;
import cn.m4399.ad.model.action.AdAction;

/**
 * Draws an ad's action area into a container: what the action leads to and its button
 * (id m4399ad_id_btn_ad_action).
 */
public class ActionTemplateInflater {

    public void inflate(AdAction.TargetApk action, ViewGroup parent) {
        fill(R.layout.m4399ad_merge_app_action_area, parent, action.getAppName(), action);
    }

    public void inflate(AdAction.TargetMiniGame action, ViewGroup parent) {
        fill(R.layout.m4399ad_merge_minigame_action_area, parent, action.getGameName(), action);
    }

    public void inflate(AdAction.TargetUrl action, ViewGroup parent) {
        fill(R.layout.m4399ad_merge_url_action_area, parent, action.getUrlDesc(), action);
    }

    private void fill(int layout, ViewGroup parent, String name, AdAction action) {
        parent.removeAllViews();
        LayoutInflater.from(parent.getContext()).inflate(layout, parent, true);
        ((TextView) parent.findViewById(R.id.m4399ad_id_tv_target_name)).setText(name);
        ((TextView) parent.findViewById(R.id.m4399ad_id_btn_ad_action)).setText(action.getActionText());
    }
}
