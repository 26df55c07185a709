/*
 * Stores each user's menu functions as rows of the user_types table, with single rows addressed by
 * the FUNC_CODE and USER_ID pair. The constructor opens one writable database that all methods
 * share, so Close must be the last call on an instance. Reads turn rows into
 * MLoginInfo.MenuListEntity objects by column position, while writes name each column.
 * FUNC_DEFAULT holds "1" for a function chosen as a default and "0" otherwise. SaveMFunctionInfo
 * checks HaveMFunctionInfo before inserting, and UpdateDefaultList resets a user's rows one at a
 * time through UpdateMFunctionInfo.
 */
package io.cordova.hellocordova.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.util.Log;

import io.cordova.hellocordova.bean.MLoginInfo;

import java.util.ArrayList;
import java.util.List;

public class DataHelper {
    private SqliteHelper dbHelper;
    /**
     * Opened once in the constructor and shared by every method until Close.
     */
    private SQLiteDatabase db;
    public DataHelper(Context context) {
        dbHelper = new SqliteHelper(context);  //创建数据库和表
        db = dbHelper.getWritableDatabase();
    }
    /**
     * Closes the shared database and then the helper; the instance must not be used afterwards,
     * since every other method goes through db.
     */
    public void Close() {
        db.close();
        dbHelper.close();
    }

    /**
     * condition and str go straight to query as the where clause and its ? arguments, so a null
     * condition returns every row of user_types. Columns 0 to 5 are read by position into code,
     * name, type, url, icon (as an int) and default flag. No match gives an empty list, never
     * null; the loop also stops at the first row whose first column is null, so later rows are
     * left out.
     */
    public List<MLoginInfo.MenuListEntity> GetAllList(String condition, String[] str) {
        List<MLoginInfo.MenuListEntity> menuInfoList = new ArrayList<>();
        Cursor cursor = db.query("user_types",null,condition,str,null,null,null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast() && (cursor.getString(0) != null)) {
            MLoginInfo.MenuListEntity menuInfo = new MLoginInfo.MenuListEntity();
            menuInfo.setRightCode(cursor.getString(0));//对应实体类
            menuInfo.setRightName(cursor.getString(1));//对应实体类
            menuInfo.setFUNC_TYPE(cursor.getString(2));//对应实体类
            menuInfo.setRightUrl(cursor.getString(3));//对应实体类
            menuInfo.setFUNC_ICON(cursor.getInt(4));//对应实体类
            menuInfo.setFUNC_DEFAULT(cursor.getString(5));//对应实体类
            menuInfoList.add(menuInfo); //保存对象
            cursor.moveToNext();
        }
        cursor.close();
        return menuInfoList;
    }

    /**
     * 恢复默认
     * @param strUserId
     * @return 更新条数
     */
    public List<Integer> UpdateDefaultList(String strUserId) {
        // One count per stored row of the user; three rows, each pair unique, give [1, 1, 1].
        List<Integer> num = new ArrayList<Integer>();
        String strWhere = "USER_ID=?";
        String[] sArray = new String[]{strUserId};
        Cursor cursor = db.query("user_types", null, strWhere, sArray, null, null, null);
        cursor.moveToFirst();
        while (!cursor.isAfterLast() && (cursor.getString(0) != null)) {
            MLoginInfo.MenuListEntity menuInfo = new MLoginInfo.MenuListEntity();
            menuInfo.setRightCode(cursor.getString(0));
            menuInfo.setRightName(cursor.getString(1));
            menuInfo.setFUNC_TYPE(cursor.getString(2));
            menuInfo.setRightUrl(cursor.getString(3));
            menuInfo.setFUNC_ICON(cursor.getInt(4));
            menuInfo.setFUNC_DEFAULT(cursor.getString(5));
            ContentValues values = new ContentValues();
            values.put("FUNC_DEFAULT", "0");
            // The reset is an update keyed by this row's code (column 0) and strUserId, one
            // statement per row read.
            num.add(UpdateMFunctionInfo("0", cursor.getString(0), strUserId)); //修改菜单默认
            cursor.moveToNext();
        }
        cursor.close();
        return num;
    }
    /**
     * 判断数据表中是否已经存在有同样的id数据，防止重复插入，返回true是存在
     * @param strCode  菜单id
     * @param strUserId  用户id
     * @return
     */
    public Boolean HaveMFunctionInfo(String strCode,String strUserId) {
        Boolean have = false;
        String[] sArray = new String[]{strCode,strUserId};
        Cursor cursor = db.query("user_types", null, "FUNC_CODE=? AND USER_ID=?",sArray,
                null, null, null);
        // moveToFirst is true exactly when at least one row matches, so rows are only tested for
        // presence, never read.
        have = cursor.moveToFirst();
        Log.e("HaveMFunctionInfo",have.toString());
        cursor.close();
        return have;
    }

    /**
     * 根据 strUserId 修改菜单默认 使用 userId 更新
     * @param sDefault 是否默认功能：0 否 1 是
     * @param strCode
     * @param strUserId
     * @return
     */
    public int UpdateMFunctionInfo(String sDefault,String strCode,String strUserId) {
        ContentValues values = new ContentValues();
        values.put("FUNC_DEFAULT", sDefault);
        String strWhere = "FUNC_CODE=? AND USER_ID=?";
        String[] sArray = new String[]{strCode,strUserId};
        // update returns the number of rows changed, so 0 means this user has no row with this
        // code.
        int num = db.update("user_types", values, strWhere, sArray);
        Log.e("UpdateMFunctionInfo2",""+num);
        return num;
    }
    /**
     * 修改全部菜单
     * @param menuInfo  实体类
     * @return
     */
    public int UpdateMFunctionInfoUn(MLoginInfo.MenuListEntity menuInfo,String userId) {
        // Rewrites every column except FUNC_DEFAULT, so a stored default choice survives a refresh
        // of name, icon, type and url.
        ContentValues values = new ContentValues();
        values.put("USER_ID",userId);
        values.put("FUNC_CODE", menuInfo.getRightCode());
        values.put("FUNC_NAME", menuInfo.getRightName());
        values.put("FUNC_ICON", menuInfo.getFUNC_ICON());
        values.put("FUNC_TYPE", menuInfo.getFUNC_TYPE());
        values.put("FUNC_URL", menuInfo.getRightUrl());
        String strWhere = "FUNC_CODE=? AND USER_ID=?";
        String[] sArray = new String[]{menuInfo.getRightCode(),userId};
        int num = db.update("user_types", values, strWhere, sArray);
        Log.e("UpdateMFunctionInfo",""+num);
        return num;
    }
    /**
     * 根据userId修改菜单默认
     * @param menuInfo  实体类
     * @return
     */
    public int UpdateMFunctionInfo(MLoginInfo.MenuListEntity menuInfo,String userId) {
        // Like UpdateMFunctionInfoUn, but the entity's FUNC_DEFAULT also replaces the stored one.
        ContentValues values = new ContentValues();
        values.put("USER_ID",userId);
        values.put("FUNC_CODE", menuInfo.getRightCode());
        values.put("FUNC_NAME", menuInfo.getRightName());
        values.put("FUNC_ICON", menuInfo.getFUNC_ICON());
        values.put("FUNC_TYPE", menuInfo.getFUNC_TYPE());
        values.put("FUNC_URL", menuInfo.getRightUrl());
        values.put("FUNC_DEFAULT", menuInfo.getFUNC_DEFAULT());
        String strWhere = "FUNC_CODE=? AND USER_ID=?";
        String[] sArray = new String[]{menuInfo.getRightCode(),userId};
        int num = db.update("user_types", values, strWhere, sArray);
        Log.e("UpdateMFunctionInfo",""+num);
        return num;
    }

    /**
     * 保存数据
     * @param menuInfo  实体类
     * @return
     */
    public Long SaveMFunctionInfo(MLoginInfo.MenuListEntity menuInfo,String userId) {
        // Stays -1 when the pair already exists; SQLiteDatabase.insert also returns -1 on failure,
        // so -1 covers both cases.
        long id = -1;
        ContentValues values = new ContentValues();
        String sDefault = menuInfo.getFUNC_DEFAULT();
        if (!HaveMFunctionInfo(menuInfo.getRightCode(),userId)) {
            values.put("USER_ID",userId);
            values.put("FUNC_CODE", menuInfo.getRightCode());
            values.put("FUNC_NAME", menuInfo.getRightName());
            values.put("FUNC_ICON", menuInfo.getFUNC_ICON());
            values.put("FUNC_TYPE", menuInfo.getFUNC_TYPE());
            values.put("FUNC_URL", menuInfo.getRightUrl());
            values.put("FUNC_DEFAULT", sDefault);
            id = db.insert("user_types", null, values);
            Log.e("SaveMFunctionInfo",""+id);
        }
        return id;
    }
    /**
     * 根据查询条件删除数据  根据用户id和菜单id 删除
     * @param strUserId 用户id
     * @param strCode 菜单id
     * @return
     */
    public int DelMUserCodeFunctionInfo(String strUserId,String strCode) {
        int num = db.delete("user_types", "FUNC_CODE=? AND USER_ID=?",new String[]{strCode,strUserId});
        Log.e("DelMFunctionInfo_userId_code",""+num);
        return num;
    }

    /**
     * 根据查询条件删除数据
     * @param strUserId
     * @return
     */
    public int DelMUserFunctionInfo(String strUserId) {
        String[] sArray = new String[]{strUserId};
        // Removes all of the user's rows whatever their FUNC_CODE; returns the count.
        int num = db.delete("user_types", "USER_ID=?",sArray);
        Log.e("DelMFunctionInfo_userID",""+num);
        return num;
    }

    /**
     * 删除所有数据
     * @return
     */
    public int DelAllMFunctionInfo() {
        // A null where clause makes delete remove every row of user_types and return their count.
        int num = db.delete("user_types", null, null);
        Log.e("DelMFunctionInfo_all",""+num);
        return num;
    }

    /**
     * Keeps, in input order, entries whose FUNC_DEFAULT equals b: with b "1" and flags "1", "0",
     * "1" the first and third are returned. b must not be null since equals is called on it.
     */
    public static List<MLoginInfo.MenuListEntity> getUserByDefault(
            String b, List<MLoginInfo.MenuListEntity> list) {
        List<MLoginInfo.MenuListEntity> new_list = new ArrayList<MLoginInfo.MenuListEntity>();
        for (int i = 0; i < list.size(); i++) {
            if (b.equals(list.get(i).getFUNC_DEFAULT())) {
                new_list.add(list.get(i));
            }
        }
        return new_list;
    }
}
