package cn.m4399.ad.model.provider;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import cn.m4399.ad.R;
import cn.m4399.ad.api.MobileAds;
import cn.m4399.ad.model.action.AdAction;
import cn.m4399.ad.model.material.AdMaterial;
import cn.m4399.ad.model.material.ImageMaterial;
import cn.m4399.ad.model.material.VideoMaterial;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The ad server's answers as the SDK reads them: materials, their actions and the unit list.
 */
@RunWith(RobolectricTestRunner.class)
public class MaterialJsonTest {
    private static final String ANSWER = "{\"materials\":["
            + "{\"type\":\"video\",\"adpKey\":\"u1\",\"video\":{\"url\":\"http://v.example/1.mp4\",\"reward\":2.5,"
            + "\"closable\":false},\"actionType\":6,\"appInfo\":{\"pkg\":\"com.game.example\",\"appName\":\"Game\","
            + "\"versionCode\":7,\"downloadUrl\":\"http://d.example/g.apk\",\"md5\":\"abc\"}},"
            + "{\"type\":\"image\",\"adpKey\":\"u2\",\"img\":{\"url\":\"http://i.example/1.png\"},\"actionType\":7,"
            + "\"minigameInfo\":{\"gameId\":\"42\",\"gameName\":\"Mini\"}},"
            + "{\"type\":\"text\",\"adpKey\":\"u3\",\"actionType\":2,\"targetInfo\":{}},"
            + "{\"type\":\"video\",\"adpKey\":\"u4\",\"video\":{\"url\":\"http://v.example/4.mp4\"}}]}";

    @Test
    public void materialsOfKnownTypesAreReadWithTheirActions() throws Exception {
        MaterialProvider2 reply = new MaterialProvider2();
        assertTrue(reply.isSuccess(200, new JSONObject("{\"code\":100}")));
        assertFalse(reply.isSuccess(200, new JSONObject("{\"code\":103}")));
        reply.parse(new JSONObject(ANSWER));

        List<AdMaterial> materials = new ArrayList<>();
        for (AdMaterial m : reply.getMaterials()) {
            materials.add(m);
        }
        assertEquals(2, materials.size());

        VideoMaterial video = (VideoMaterial) materials.get(0);
        assertEquals("u1", video.getAdpKey());
        assertEquals(2.5, video.getReward(), 0);
        assertFalse(video.isClosable());
        assertTrue(video.getAdAction().isApkType());
        assertEquals(MobileAds.Native.ActionType.Download, video.getAdAction().getActionType());
        assertEquals("com.game.example", video.getAdAction().toBundle().getString("KEY_BUNDLE_PACKAGE_NAME"));
        assertEquals(7, video.getAdAction().toBundle().getInt("versionCode"));

        ImageMaterial image = (ImageMaterial) materials.get(1);
        assertEquals(MobileAds.Native.ActionType.Play, image.getAdAction().getActionType());
    }

    @Test
    public void eachActionShowsTheTextOfWhatItDoes() throws Exception {
        AdAction url = AdAction.fromJson(new JSONObject("{\"actionType\":1,\"targetInfo\":{\"url\":\"http://a.example\"}}"));
        AdAction game = AdAction.fromJson(new JSONObject("{\"actionType\":7,\"minigameInfo\":{\"gameId\":\"1\"}}"));
        AdAction apk = AdAction.fromJson(new JSONObject("{\"actionType\":6,\"appInfo\":{\"pkg\":\"no.such.app\"}}"));
        assertEquals(R.string.m4399ad_action_browse, url.getActionText());
        assertEquals(R.string.m4399ad_action_play, game.getActionText());
        assertEquals(R.string.m4399ad_action_download_immediately, apk.getActionText());
        assertNull(AdAction.fromJson(new JSONObject("{\"actionType\":3}")));
    }

    @Test
    public void registeredUnitsBecomePreloadPrototypes() throws Exception {
        UnitIdProvider.UnitIdResponse units = new UnitIdProvider.UnitIdResponse();
        units.parse(new JSONObject("{\"units\":[{\"adpKey\":\"u1\"},{\"adpKey\":\"u2\"}]}"));
        assertEquals(2, units.getPrototypes().size());
        assertEquals("u2", units.getPrototypes().get(1).getAdUnitId());
    }
}
