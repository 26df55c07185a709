/*
 * Reads the device's contacts and passes a list of name and phone pairs, with duplicates dropped,
 * to a listener. getLocalContact checks READ_CONTACTS. If it is granted, the query runs on a new
 * thread; if not, it only requests the permission through PermissionUtils with request code 0 and
 * never calls the listener, so the caller must ask again after the permission is granted.
 */
package com.huawei.nis.android.gridbee.web.webview.manager;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.provider.ContactsContract;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;

import com.huawei.nis.android.gridbee.entity.PhoneContactForJsApi;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

public class PhoneContactForJsApiManager {

    /**
     * Must be an Activity whenever the permission is missing, because it is cast for the
     * permission request.
     */
    public Context activity;

    public PhoneContactForJsApiManager(Context activity) {
        this.activity = activity;
    }

    public void getLocalContact(OnGetAllContactsListener listener) {
        if (hasPermission(activity, Manifest.permission.READ_CONTACTS)) {
            getAllContacts(listener);
        } else {
            PermissionUtils.checkPermission((Activity)activity, 0,
                Manifest.permission.READ_CONTACTS);
        }
    }

    /**
     * Returns false on the first permission that is not granted; an empty argument list gives
     * true.
     */
    private boolean hasPermission(@NonNull Context context, @NonNull String... permissions) {
        for (String permission : permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    private void getAllContacts(OnGetAllContactsListener listener) {
        // The listener is called on this background thread, not on the caller's thread.
        new Thread(() -> queryContacts(listener)).start();

    }

    private void queryContacts(OnGetAllContactsListener listener) {
        // Duplicates are removed only as far as PhoneContactForJsApi's equality allows.
        HashSet<PhoneContactForJsApi> contacts = new HashSet<>();
        Cursor cursor = activity.getContentResolver().query(ContactsContract.Contacts.CONTENT_URI, null, null, null, null);
        if (cursor != null) {
            while (cursor.moveToNext()) {
                String id = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts._ID));
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.Contacts.DISPLAY_NAME));
                // Runs one extra query per contact, filtered by that contact's id.
                Cursor phone = activity.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI, null, ContactsContract.CommonDataKinds.Phone.CONTACT_ID + "=" + id, null, null);
                if (phone == null) {
                    continue;
                }

                while (phone.moveToNext()) {
                    PhoneContactForJsApi contact = new PhoneContactForJsApi();
                    contact.setName(name);
                    String number = phone.getString(phone.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER));
                    // Removes every "+86", dash and space, so "+86 138-0000" becomes "1380000".
                    number = number.replace("+86", "").replace("-", "").replace(" ", "");
                    contact.setPhone(number);
                    contacts.add(contact);
                }
                phone.close();
            }
            cursor.close();

            List<PhoneContactForJsApi> contactsList = new ArrayList<>(contacts);
            // Called only when the contacts query returns a cursor; otherwise the listener is
            // never called.
            listener.onGetContactsSuccess(contactsList);
        }
    }

    public interface OnGetAllContactsListener {
        void onGetContactsSuccess(List<PhoneContactForJsApi> phoneList);
    }
}
