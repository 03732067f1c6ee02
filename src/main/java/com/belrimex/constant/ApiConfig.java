/*
 * Holds the server base address and cache directories, and builds the request URLs the app calls:
 * API GET URLs with an encoded query string, POST URLs, web page URLs and resized-image URLs. The
 * base is read from the api.url system property, and the derived addresses below are concatenated
 * from it at class initialization. Changing url later therefore leaves urlapi and the others as
 * they were, while attPostAPIUrl and requestImageUrl read url on each call. updateIcon posts an
 * avatar file as a multipart form to a POST URL and returns the response body as text.
 */
package com.belrimex.constant;

import android.net.Uri;
import android.os.Environment;

import com.belrimex.sys.BaseApplication;
import com.sunfusheng.daemon.R;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.UnsupportedEncodingException;
import java.nio.charset.Charset;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntity;
import org.apache.http.entity.mime.content.FileBody;
import org.apache.http.entity.mime.content.StringBody;
import org.apache.http.impl.client.DefaultHttpClient;

public class ApiConfig {
    /**
     * Resolved at class load from the application's app_name string, so
     * BaseApplication.getInstance() must already return an instance when ApiConfig is first used.
     */
    static String Save_RootFile = BaseApplication.getInstance().getString(R.string.app_name);

    /**
     * Each path lies under the external storage root in a folder named after the app and ends with
     * a slash, so a file name can be appended directly.
     */
    public final static String CACHE_SAVE_IMG_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/" + Save_RootFile + "/cache/save/";
    public final static String CACHE_IMG_TEMP_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/" + Save_RootFile + "/cache/temp/";

    public final static String CACHE_VOICE_TEMP_PATH = Environment
            .getExternalStorageDirectory().getAbsolutePath() + "/" + Save_RootFile + "/vioice/";

    public static int TimeoutConnection = 5000;

    public static int TimeoutSocket = 5000;

    public static int pageSize = 5;

    public static String url = System.getProperty("api.url", "http://203.0.113.10:8070");
    public static String urlapi = url + "/v2/api/";
    public static String urlImageSource = url + "/v2/Image/";
    public static String urlWeb = url + "/v2/";
    public static String urlImage = url + "/v2";
    public static String checkupdate = url + "/android_user_update.txt";


    /**
     * 1024 * 100 = 102400 bytes, i.e. 100 KB.
     */
    public static final long FILE_IMAGE_MAXSIZE = 1024 * 100;


    public static String attPostAPIUrl() {

        // The local url shadows the field, so the field is reached through ApiConfig.url; the
        // result is the base followed by "/attpostapi.php".
        String url = ApiConfig.url + "/";
        url = url + "attpostapi.php";
        return url;
    }

    public static String getWebUrl(String urlWeb1) {
        return urlWeb + urlWeb1;
    }

    public static String getApiGetUrl(String urlApi1, Map<String, String> map) {
        // Example: "User/Get" with {id: "a b"} gives urlapi + "User/Get?id=a%20b"; a null map
        // gives no query string, and pair order follows the map's key-set iteration.
        String urlGet = urlapi + urlApi1;
        Set<String> sets = null;
        if (map != null) {
            sets = map.keySet();
            int i = 0;
            for (Iterator<String> it = sets.iterator(); it.hasNext(); ) {
                String key = it.next();
                if (i == 0) {

                    // Only values go through Uri.encode; keys are appended as given.
                    urlGet += "?" + key + "=" + Uri.encode(map.get(key));
                } else {
                    urlGet += "&" + key + "=" + Uri.encode(map.get(key));
                }

                i++;
            }
        }
        System.out.println("url-->" + urlGet);

        return urlGet;
    }

    public static String getApiPostUrl(String urlPost1) {

        String urlPost;
        urlPost = urlapi + urlPost1;
        System.out.println("url-->" + urlPost);
        return urlPost;
    }

    /**
     * 标识用于标识不同规格的图片 0 自适应 1 等比缩放并居中裁剪 2 原图
     */
    public static String requestImageUrl(int width, int height, String url,
                                         int type) {

        String coderesult = "";
        // url must not be null, since contains is called on it first. Only paths with a slash and
        // a dotted file name are rewritten; others, and names ending in ".gif" in any case, come
        // back unchanged. Example: "x/y/pic.JPG", width 200, height 100, type 1 gives base +
        // "/imageandroidapi.php?width=200&height=100&scale=1&path=x%2Fy%2Fpic.JPG".
        if (url.contains("/")) {

            String file_name = url
                    .substring(url.lastIndexOf("/") + 1);
            if (file_name.contains(".")) {
                String extension = file_name.substring(file_name
                        .lastIndexOf("."));


                if (!extension.equalsIgnoreCase(".gif")) {


                    // Types 0 and any unlisted value request scale=0, type 1 requests scale=1, and
                    // type 2 keeps the original url.
                    switch (type) {
                        case 0:

                            coderesult = ApiConfig.url + "/imageandroidapi.php?"
                                    + "width=" + width + "&height="
                                    + height + "&scale=0&path=" + Uri.encode(url);

                            break;
                        case 1:

                            coderesult = ApiConfig.url + "/imageandroidapi.php?"
                                    + "width=" + width + "&height="
                                    + height + "&scale=1&path=" + Uri.encode(url);

                            break;
                        case 2:

                            coderesult = url;

                            break;
                        default:

                            coderesult = ApiConfig.url + "/imageandroidapi.php?"
                                    + "width=" + width + "&height="
                                    + height + "&scale=0&path=" + Uri.encode(url);


                            break;
                    }

                } else {
                    coderesult = url;
                }
            } else {
                coderesult = url;
            }

        } else {
            coderesult = url;
        }

        return coderesult;
    }

    /**
     * 更新头像
     *
     * @param TempUrl 文件路径
     */
    public static String updateIcon(String TempUrl, String type) {

        DefaultHttpClient httpclient = new DefaultHttpClient();
        MultipartEntity multi = new MultipartEntity(
                HttpMultipartMode.BROWSER_COMPATIBLE);

        HttpPost httpRequest = new HttpPost(getApiPostUrl("Common/UploadAvatar"));
        File file = new File(TempUrl);
        FileBody fileBody = new FileBody(file);
        try {


            // The form carries two parts: the file under "file" and the folder name under "folder"
            // as UTF-8 text.
            multi.addPart("file", fileBody);
            multi.addPart("folder",
                    new StringBody(type, Charset.forName("UTF-8")));

        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }

        httpRequest.setEntity(multi);
        try {

            HttpResponse myResponse = httpclient.execute(httpRequest);

            InputStream is = myResponse.getEntity().getContent();
            BufferedReader in = new BufferedReader(new InputStreamReader(
                    is, "UTF-8"));

            StringBuilder sb = new StringBuilder();

            // Lines are joined with no separator, so line breaks in the server's reply are dropped
            // from the returned string.
            String line = in.readLine();

            while (line != null) {
                sb.append(line);
                line = in.readLine();
            }
            System.out.println("coderesult------>" + sb.toString());
            return sb.toString();
        } catch (IllegalStateException e) {
            e.printStackTrace();
        } catch (ClientProtocolException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            // Also runs after the return inside the try, so the client's connections are shut down
            // on success and failure alike.
            httpclient.getConnectionManager().shutdown();
        }

        // Returned when executing or reading the request throws: a JSON body shaped like a server
        // reply, with rescode "0".
        return "{\"rescode\":\"0\",\"msg\":\"error！\"}";
    }

}
