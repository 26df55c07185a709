package com.huawei.nis.android.http.download;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Url;

/**
 * 下载文件的接口类，供retrofit创建接口实例，并执行下载文件的请求
 * 
 */
public interface DownloadService {
    /**
     * 下载文件方法
     * 
     * @param url 文件的URL地址，可以是完整的地址，也可以是HttpClient配置文件中的baseURL之后的那一段URL。<br>
     *            例如在http client的配置文件中配置的URL为【https://files.example】，下载的文件路径为【https://files.example/app/123.txt】，<br>
     *            那么这里可以传【/app/123.txt】、【app/123.txt】或【https://files.example/app/123.txt】。
     * 
     * @return 下载请求的Call对象
     * 
     */
    @GET
    Call<ResponseBody> download(@Url String url);
}
