/*
 * Keeps a user's menu functions in the local user_types table in step with a list supplied by the
 * caller and tracks which are marked as defaults. getManage creates one instance and keeps it in a
 * static field; it wraps a DataHelper built from the SqliteHelper's context. saveUserAllFunction
 * is the sync path: insert new functions with flag "0", delete stored ones missing from the list,
 * then refresh the rest without touching their flags. setUserDefaultSelectFunction then marks the
 * first seven stored functions as defaults when the user has none.
 */
package io.cordova.hellocordova.db;

import android.util.Log;

import io.cordova.hellocordova.bean.MLoginInfo;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class FuncManager {
    public static FuncManager funcManager;
    public static List<MLoginInfo.MenuListEntity> defaultUserChannels; // 默认功能列表
    private DataHelper helper;
    private boolean userExist = false;

    private FuncManager(SqliteHelper helper) throws SQLException {
        if (this.helper == null) {
            this.helper = new DataHelper(helper.getContext());
        }
    }

    /**
     * After the first call the cached instance is returned and the helper argument is ignored, so
     * the DataHelper stays bound to the first context.
     */
    public static FuncManager getManage(SqliteHelper helper) throws SQLException {
        if (funcManager == null) {
            funcManager = new FuncManager(helper);
        }
        return funcManager;
    }

    /**
     * 功能表-删除所有
     */
    public void detelAllFunc() {
        helper.DelAllMFunctionInfo();
        return;
    }

    /**
     * 功能表-删除此用户的功能信息
     *
     * @param userid
     */
    public void detelUserFunc(String userid) {
        helper.DelMUserFunctionInfo(userid);
        return;
    }

    /**
     * 获取此用户的全部功能
     *
     * @param userid
     * @return
     */
    public List<MLoginInfo.MenuListEntity> getUserAllFunction(String userid) {
        // A user with no rows gets null rather than an empty list, which
        // setUserDefaultSelectFunction tests for.
        List<MLoginInfo.MenuListEntity> funcList = helper.GetAllList("USER_ID=?",
                new String[]{userid});
        if (funcList != null && funcList.size() > 0) {
            userExist = true;
            return funcList;
        }
        return null;
    }

    /**
     * 获取此用户默认选中的功能
     *
     * @param userid
     * @return
     */
    public List<MLoginInfo.MenuListEntity> getUserSelectFunction(String userid) {
        // Only rows flagged "1"; an empty result is replaced by a new empty list, so callers never
        // get null.
        List<MLoginInfo.MenuListEntity> funcList = helper.GetAllList("FUNC_DEFAULT=? AND USER_ID=?",
                new String[]{"1", userid});

        Log.d("FuncManager", "###getUserFucList："+funcList.toString());
        if (funcList != null && funcList.size() > 0) {
            userExist = true;
            return funcList;
        }
        return new ArrayList<MLoginInfo.MenuListEntity>();
    }

    /**
     * 本地库中，设置 用户默认选中的功能
     * @param userid
     */
    public void setUserDefaultSelectFunction(String userid) {
        List<MLoginInfo.MenuListEntity> total_menu_array = getUserAllFunction(userid);
        List<MLoginInfo.MenuListEntity> selected_menu_array = getUserSelectFunction(userid);

        // Defaults are filled in only when the user has none, so an existing selection is never
        // overwritten here.
        if (selected_menu_array == null || selected_menu_array.size() <= 0) {
            if (total_menu_array == null) {
                return;
            }
            //没有默认选中的功能时，将前 7 个设为默认
            for (int i = 0; i < total_menu_array.size(); i++) {
                if (i < 7){
                    helper.UpdateMFunctionInfo("1",total_menu_array.get(i).getRightCode(),userid);
                }
            }
        }
        return;
    }

    /**
     * 设置 用户全部功能到本地库
     * @param currentUserId
     * @param total_menu_array
     */
    public void saveUserAllFunction(String currentUserId, List<MLoginInfo.MenuListEntity> total_menu_array) {
        for (int i = 0; i < total_menu_array.size(); i++) {
            MLoginInfo.MenuListEntity menuInfo = total_menu_array.get(i);
            // The flag is set on the caller's own entity, so each object in total_menu_array
            // carries "0" afterwards; SaveMFunctionInfo skips stored pairs, so those keep their
            // stored flag.
            menuInfo.setFUNC_DEFAULT("0");
            helper.SaveMFunctionInfo(menuInfo,currentUserId);
        }

        List<MLoginInfo.MenuListEntity> old_menus_List = helper.GetAllList("USER_ID=?",new String[]{currentUserId});
        Log.d("FuncManager", "@###old_menus_List:"+old_menus_List.toString());
        // Stored rows whose code is absent from the new list: stored A, B, C against incoming A, C
        // yields B, which the next loop deletes.
        List<MLoginInfo.MenuListEntity> del_menus_List = getDiffrent(old_menus_List, total_menu_array);
        Log.d("FuncManager", "@@@#del_menus_List:"+del_menus_List.toString());

        for (int i = 0; i < del_menus_List.size(); i++) {
            helper.DelMUserCodeFunctionInfo(currentUserId,del_menus_List.get(i).getRightCode());
        }
        // Refreshes name, icon, type and url of each listed row through UpdateMFunctionInfoUn,
        // leaving FUNC_DEFAULT as stored.
        updateDataFunction(currentUserId,total_menu_array);
    }


    /**
     * flag is overwritten on every pass, so the result reports only whether the last menu's update
     * changed a row; an empty list returns false.
     */
    public boolean updateDataFunction(String userid, List<MLoginInfo.MenuListEntity> menus) {
        boolean flag = false;
        for (int i = 0; i < menus.size(); i++) {
            MLoginInfo.MenuListEntity menu = menus.get(i);
            flag = (helper.UpdateMFunctionInfoUn(menu,userid) > 0);
        }

        return flag;
    }

    /**
     * Writes every column including FUNC_DEFAULT for each menu; only the last update decides the
     * returned value.
     */
    public boolean updateUserSelectFunction(String userid, List<MLoginInfo.MenuListEntity> menus) {
        boolean flag = false;
        for (int i = 0; i < menus.size(); i++) {
            MLoginInfo.MenuListEntity menu = menus.get(i);
            flag = (helper.UpdateMFunctionInfo(menu,userid) > 0);
        }

        return flag;
    }

    private void initUserFunction(String userid) {
        detelUserFunc(userid);
    }
    /**
     * 比较list a有哪些对象，b中没有（只是看ID是否一样）,是相对于a的补集
     * @param a
     * @param b
     * @return a 中有而 b 中没有的对象
     */
    private static List<MLoginInfo.MenuListEntity> getDiffrent(List<MLoginInfo.MenuListEntity> a, List<MLoginInfo.MenuListEntity> b) {
        List<MLoginInfo.MenuListEntity> diff = new ArrayList<MLoginInfo.MenuListEntity>();
        for (MLoginInfo.MenuListEntity b1 : a) {
            boolean flag = false;
            for (MLoginInfo.MenuListEntity a1 : b) {
                if (b1.getRightCode().equals(a1.getRightCode())) {
                    flag = true;
                }
            }
            if (!flag) {
                diff.add(b1);
            }
        }
        return diff;
    }


}
