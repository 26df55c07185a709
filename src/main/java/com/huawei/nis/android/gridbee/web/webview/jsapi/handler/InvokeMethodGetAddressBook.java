/*
 * Reads the phone's contacts for the page once the contacts permission is granted. execute stores
 * the parameter and listener in public fields and reads the contacts right away when the
 * permission check passes; otherwise onAccessPermissionsFinished either reads them or replies
 * PermissionDenied. Contacts are loaded through PhoneContactForJsApiManager, passed through a
 * phone-number filter and processData, and sent back with a Success code.
 */
package com.huawei.nis.android.gridbee.web.webview.jsapi.handler;

import android.Manifest;
import android.app.Activity;
import android.text.TextUtils;

import com.huawei.nis.android.gridbee.entity.PhoneContactForJsApi;
import com.huawei.nis.android.gridbee.utils.PermissionUtils;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackCodeManager;
import com.huawei.nis.android.gridbee.web.webview.jsapi.CallBackData;
import com.huawei.nis.android.gridbee.web.webview.jsapi.InvokeParameter;
import com.huawei.nis.android.gridbee.web.webview.manager.PhoneContactForJsApiManager;

import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

public class InvokeMethodGetAddressBook extends InvokeMethodBase {
    /**
     * Request code sent with the permission check. Only an answer that carries this code and
     * reports success starts the contact read.
     */
    public static final int REQUEST_PERMISSION = 101;

    /**
     * Holds the latest call only. A second execute before the permission answer replaces the
     * first, and the reply goes to the newer callback.
     */
    public InvokeParameter invokeParameter;

    public InvokeMethodListener listener;

    public InvokeMethodGetAddressBook() {

    }

    @Override
    public boolean execute(InvokeParameter invokeParameter, InvokeMethodListener listener) {
        this.invokeParameter = invokeParameter;
        this.listener = listener;
        String[] checkPermission = new String[]{
                Manifest.permission.READ_CONTACTS};//权限列表
        if (PermissionUtils.checkPermission((Activity) this.listener.getContext(), REQUEST_PERMISSION, checkPermission)) {
            handleContacts();
        }
        // Returns true whether the contacts were read now or the permission answer is still
        // awaited.
        return true;
    }

    @Override
    public void onAccessPermissionsFinished(int requestCode, boolean isSucceed) {
        super.onAccessPermissionsFinished(requestCode, isSucceed);
        // A denial, or an answer with any other request code, replies PermissionDenied to the
        // stored callback.
        if (isSucceed && requestCode == REQUEST_PERMISSION) {
            handleContacts();
        } else {
            CallBackData<String> data = new CallBackData<String>(CallBackCodeManager.PermissionDenied, "请先打开读取联系人的权限");
            this.listener.getCallBackManager().immediateCallBackByName(this.invokeParameter.getCallback(), data);
        }
    }

    private void handleContacts() {
        PhoneContactForJsApiManager manager = new PhoneContactForJsApiManager(this.listener.getContext());
        manager.getLocalContact(new PhoneContactForJsApiManager.OnGetAllContactsListener() {
            @Override
            public void onGetContactsSuccess(List<PhoneContactForJsApi> contacts) {

                // A null or empty result still replies Success, with an empty list rather than
                // null.
                if (contacts == null || contacts.isEmpty()) {
                    listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(CallBackCodeManager.Success, new ArrayList<PhoneContactForJsApi>()));
                    return;
                }
                List<PhoneContactForJsApi> phoneContactForJsApis = processData(filterPhoneContactsByAddressBookRegex(contacts));
                listener.getCallBackManager().immediateCallBackByName(invokeParameter.getCallback(), new CallBackData<>(CallBackCodeManager.Success, phoneContactForJsApis));
            }
        });
    }

    private List<PhoneContactForJsApi> processData(List<PhoneContactForJsApi> list) {
        return list;
    }

    /**
     * Drops each contact whose whole phone number matches the pattern; for example, the pattern
     * 12.* removes 12345 but keeps 912. An empty pattern, or any exception such as a bad pattern
     * or a null phone, returns the input list unchanged.
     */
    private List<PhoneContactForJsApi> filterPhoneContactsByAddressBookRegex(List<PhoneContactForJsApi> values) {
        String filterRegex = "";
        if (TextUtils.isEmpty(filterRegex)) {
            return values;
        }
        try {
            ArrayList<PhoneContactForJsApi> result = new ArrayList<>();
            Pattern pattern = Pattern.compile(filterRegex);
            for (PhoneContactForJsApi phoneContactForJsApi : values) {
                if (pattern.matcher(phoneContactForJsApi.getPhone()).matches()) {
                    continue;
                }
                result.add(phoneContactForJsApi);
            }
            return result;
        } catch (Exception e) {
            return values;
        }
    }
}
