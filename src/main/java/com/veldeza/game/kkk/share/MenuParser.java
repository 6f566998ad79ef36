/*
 * Turns a JSON array of menu objects into a list of MenuBean, one bean per element and in array
 * order. The three parsers share the same steps: return an empty list for a null array, then read
 * id, name and img from each element and copy them into a new bean. The game and share variants
 * then replace img with a local drawable resource name when the id is known. Any element that
 * lacks one of the three keys raises a JSONException and aborts the whole parse.
 */
package com.veldeza.game.kkk.share;

import com.veldeza.game.kkk.entity.MenuBean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class MenuParser {

    /**
     * Copies each element's id, name and img as they are, with no remapping, so the server image
     * value ends up in the bean.
     */
    public static ArrayList<MenuBean> parseMenus(JSONArray menusArray) throws JSONException {
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        if (menusArray == null) {
            return menuBeans;
        }
        for (int i = 0; i < menusArray.length(); i++) {
            // optJSONObject is used here, while the other two parsers use getJSONObject for the
            // same step.
            JSONObject jsonObject = menusArray.optJSONObject(i);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            String img = jsonObject.getString("img");
            MenuBean menuBean = new MenuBean();
            menuBean.setId(id);
            menuBean.setName(name);
            menuBean.setImg(img);
            menuBeans.add(menuBean);
        }
        return menuBeans;
    }

    /**
     * Game-console menus map ids 1 through 9 to fixed resource names; any other id keeps the
     * server-supplied img.
     */
    public static ArrayList<MenuBean> parseGameMenus(JSONArray menusArray) throws JSONException {
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        if (menusArray == null) {
            return menuBeans;
        }
        for (int i = 0; i < menusArray.length(); i++) {
            JSONObject jsonObject = menusArray.getJSONObject(i);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            // img is read with getString even for ids that are remapped below, so an element
            // without an img key still fails the parse, and no partial list is returned.
            String img = jsonObject.getString("img");

            // known menu ids use local drawable resources instead of the server image
            switch (id) {
                case 1:
                    img = "kkk_console_game_account_manager_selector";
                    break;
                case 2:
                    img = "kkk_console_game_real_name_selector";
                    break;
                case 3:
                    img = "kkk_console_game_gift_selector";
                    break;
                case 4:
                    img = "kkk_console_game_exchange_gift_selector";
                    break;
                case 5:
                    img = "kkk_console_game_comment_selector";
                    break;
                case 6:
                    img = "kkk_console_game_share_game_selector";
                    break;
                case 7:
                    img = "kkk_console_game_user_know_selector";
                    break;
                case 8:
                    img = "kkk_console_game_follow_selector";
                    break;
                case 9:
                    img = "kkk_console_game_taptap_icon";
                    break;
            }

            MenuBean menuBean = new MenuBean();
            menuBean.setId(id);
            menuBean.setName(name);
            menuBean.setImg(img);
            menuBeans.add(menuBean);
        }
        return menuBeans;
    }

    /**
     * Share menus map only ids 1 to 3 to local icon names; every other id passes its server img
     * through unchanged.
     */
    public static ArrayList<MenuBean> parseShareMenus(JSONArray menusArray) throws JSONException {
        ArrayList<MenuBean> menuBeans = new ArrayList<>();
        if (menusArray == null) {
            return menuBeans;
        }
        for (int i = 0; i < menusArray.length(); i++) {
            JSONObject jsonObject = menusArray.getJSONObject(i);
            int id = jsonObject.getInt("id");
            String name = jsonObject.getString("name");
            // As in the game parser, a missing img throws before the id is checked, even though
            // ids 1 to 3 discard the value.
            String img = jsonObject.getString("img");

            // known share targets use local drawable resources instead of the server image
            switch (id) {
                case 1:
                    img = "kkk_console_game_share_wechat_icon";
                    break;
                case 2:
                    img = "kkk_console_game_share_wechat_friends_icon";
                    break;
                case 3:
                    img = "kkk_console_game_share_qq_icon";
                    break;
            }

            // The bean is built only after any remapping, so the local resource name is the only
            // img value a mapped entry carries.
            MenuBean menuBean = new MenuBean();
            menuBean.setId(id);
            menuBean.setName(name);
            menuBean.setImg(img);
            menuBeans.add(menuBean);
        }
        return menuBeans;
    }
}
