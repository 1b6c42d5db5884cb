/*
 * Builds a feedback form from a Feedback object, posts it as gzipped JSON, and separately uploads
 * already-compressed log bytes. The send path goes send to getForm to sendFeedbackForm. getForm
 * copies fields, fetches a ticket with httpGet, then calls getEchoInfo to fetch and parse echo
 * data for the IP, ISP and speed-test fields. sendFeedbackForm turns the server's reply into a
 * FeedbackResult, while update reports its upload through an IFeedbackCallback. The fields
 * cdnInfo, echoInfo and ispInfoHelper are overwritten on each getForm call without locking, so
 * getCDNInfo reflects only the most recent echo fetch. Every HTTP helper makes at most two
 * attempts, each with a fresh client.
 */
package com.velreren.reportold.upload.feedback;

import android.util.Log;

import com.velreren.reportold.upload.FeedbackResult;
import com.velreren.reportold.upload.config.FeedbackConfig;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.zip.GZIPInputStream;
import java.util.zip.GZIPOutputStream;

import org.apache.http.HttpResponse;
import org.apache.http.NameValuePair;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.client.params.HttpClientParams;
import org.apache.http.entity.InputStreamEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpConnectionParams;
import org.apache.http.util.EntityUtils;
import org.json.JSONException;
import org.json.JSONObject;

public class FeedbackSender extends FeedbackConfig {

    /**
     * Created during class initialization, so getInstance normally hands back this same object.
     */
    private static FeedbackSender instance = new FeedbackSender();
    /**
     * Raw text of the last echo response, stored before parsing; it stays null until getEchoInfo
     * runs and is null again after a failed fetch.
     */
    private String cdnInfo;
    /**
     * Both helpers are static and shared; getEchoInfo picks one per call.
     */
    private static IIspInfoHelper f4vHelper = new IspInfoHelperF4v();
    private static IIspInfoHelper tsHelper = new IspInfoHelperTs();
    private IIspInfoHelper ispInfoHelper = null;
    private EchoInfo echoInfo = null;

    /**
     * String concatenation turns a null cdnInfo into the text "null" followed by a newline.
     */
    public String getCDNInfo() {
        return cdnInfo + "\n";
    }

    public static synchronized FeedbackSender getInstance() {
        if (instance == null) {
            instance = new FeedbackSender();
        }

        return instance;
    }

    /**
     * The FeedbackResult from sendFeedbackForm is discarded here, so callers of send get no
     * outcome.
     */
    public void send(Feedback feedback)
    {
        FeedbackForm form = getForm(feedback);
        sendFeedbackForm(form);
    }
    
    /**
     * Every failure path yields code "-300", except that "-100" from httpPost passes through
     * unchanged. A non-2xx status string such as "500" is not a JSON object, so it also fails
     * parsing and becomes "-300".
     */
    public FeedbackResult sendFeedbackForm(FeedbackForm form) {
        FeedbackResult result = new FeedbackResult();
        
        // The IP is copied only when it is non-empty, so a form without a matched IP leaves the
        // result's IP unset.
        if (form != null && null != form.getIP() && !form.getIP().equals("")) {
            result.setIp(form.getIP());
            Log.v("LogRecord/FeedbackSender", "form.getIP() = " + form.getIP());
        }
        
        if (form != null) {
            // report
            List<NameValuePair> pairs = form.getKeyValues();

            for (NameValuePair pair : pairs) {
                Log.d("LogRecord/FeedbackSender", pair.getName() + " " + pair.getValue() + "\n");
            }

            String reportResp = httpPost(reportUrl, pairs);
            if (reportResp != null) {
                String reportCode = null;
                JSONObject reportJsonObject = null;

                try {
                    // "-100" is httpPost's own failure marker rather than JSON, so it is checked
                    // before parsing. It becomes both code and message.
                    if (reportResp.equals("-100")) {
                        reportCode = "-100";
                    } else {
                        reportJsonObject = new JSONObject(reportResp);
                        reportCode = reportJsonObject.getString("code");
                    }
                    // For a reply like {"code":"A00000","id":"42"}, the code is A00000 and the
                    // message is 42. If the id key is missing, getString throws and the result
                    // becomes "-300". Any other code, for example {"code":"E1"}, becomes both code
                    // and message.
                    if (reportCode.equals("A00000")) {
                        String feedbackId = reportJsonObject.getString("id");
                        result.setCode(reportCode);
                        result.setMessage(feedbackId);
                    } else {
                        result.setCode(reportCode);
                        result.setMessage(reportCode);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    result.setCode("-300");
                    result.setMessage("report json exception");
                    Log.v("LogRecord/FeedbackSender", "report json exception");
                }
            } else {
                Log.v("LogRecord/FeedbackSender", "report response is null");
                result.setCode("-300");
                result.setMessage("report response is null");    
            }
        } else {
            Log.v("LogRecord/FeedbackSender", "report form is null");
            result.setCode("-300");
            result.setMessage("report form is null");
        }

        return result;
    }

    /**
     * Returns null for a null feedback. Otherwise it blocks on two GETs, the ticket and the echo
     * URL, each allowed up to two attempts, so it must not run on a thread that cannot wait.
     */
    public FeedbackForm getForm(Feedback feedback) {
        FeedbackForm form = null;

        if (feedback != null) {

            form = new FeedbackForm();
            form.setEntryClass(feedback.getEntryClass());
            form.setContent(feedback.getBrief());

            // fb_class
            form.setFbClass(feedback.getFbClass());

            // player version
            form.setPlayerVersion(feedback.getPlayerVersion());

            // Vid
            form.setVId(feedback.getVid());

            // v title
            form.setVTitle(feedback.getTitle());

            // p category id
            form.setCategoryId(feedback.getCategoryId());

            form.setRecord(feedback.getRecord());

            // Ticket ID
            form.setTicket(httpGet(ticketUrl));

            // Rom Ver..
            form.setRomVersion();

            // IP
            echoInfo = getEchoInfo(feedback.isPlayingF4v());
            if (echoInfo != null) {
                String ip = "";
                String echo = echoInfo.getUserIp();

                if (echo != null && !echo.equals("")) {
                    Pattern pattern = Pattern
                            .compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
                    Matcher matcher = pattern.matcher(echo);
                    if (matcher.find()) {
                        ip = matcher.group();
                    }
                }

                if (ip != null && !ip.equals("")) {

                    Log.v("LogRecord/FeedbackSender", "user ip = " + ip);

                    form.setIP(ip);
                }

                // The ISP and speed-test fields are set whenever echoInfo is non-null, even if no
                // IP was found.
                form.setIsp(echoInfo.getZIp());
                form.setSpeedTest(echoInfo.getDispIp(), feedback.getDetails());
            }
        }
        return form;
    }

    /**
     * The helper is chosen from the flag, and its echo URL is fetched. The raw text is kept in
     * cdnInfo before being handed to that helper's parse.
     */
    public EchoInfo getEchoInfo(boolean isPlayingF4v) {

        ispInfoHelper = isPlayingF4v ? f4vHelper : tsHelper;

        cdnInfo = httpGet(ispInfoHelper.getEchoUrl());
        return ispInfoHelper.parse(cdnInfo);
    }

    /**
     * The body sent is the content of outputStream2, taken after gzipOutputStream has been
     * finished and closed. This means outputStream2 must be a ByteArrayOutputStream and
     * gzipOutputStream a GZIPOutputStream or null, or the casts in httpPostGzipStreams fail and
     * the result is "-100".
     */
    public void update(OutputStream gzipOutputStream, OutputStream outputStream2,
            IFeedbackCallback callback)
    {
        String uploaderResp = httpPostGzipStreams(uploadUrl, gzipOutputStream, outputStream2);
        if (uploaderResp != null) {
            String uploaderCode = null;
            String id = null;
            JSONObject uploaderJsonObject = null;
            try {
                uploaderJsonObject = new JSONObject(uploaderResp);
                uploaderCode = uploaderJsonObject.getString("code");
                String uploaderData = uploaderJsonObject.getString("data");
                // On code A00000, onSuccess gets the id read from the nested data JSON, or null if
                // that data does not parse or has no id.
                if (uploaderCode.equals("A00000")) {
                    if (uploaderData != null) {
                        try {
                            JSONObject dataJson = new JSONObject(uploaderData);
                            id = dataJson.getString("id");
                        } catch (JSONException e) {
                            // data without a readable id: report success with a null id
                        }
                    } else {
                        id = "success but id is not exist";
                    }
                    callback.onSuccess(id);
                } else {
                    // A reply that parses but has another code passes that code to onFail.
                    callback.onFail(uploaderCode);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // An unparseable reply, such as "-100" or a status string like "503", is passed to
                // onFail as the raw text.
                callback.onFail(uploaderResp);
            }
        } else {
            callback.onFail("failed");
        }

    }

    /**
     * Only status 200 ends the loop; any other status, including other 2xx codes, counts as a
     * failed attempt. The method returns null after two failures.
     */
    private static String httpGet(String url) {
        int count = 0;

        String responseStr = null;

        do {
            HttpGet get = new HttpGet(url);
            DefaultHttpClient client = createHttpClient();

            try {
                HttpResponse response = client.execute(get);
                if (response.getStatusLine().getStatusCode() == 200) {
                    responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                    Log.d("LogRecord/FeedbackSender", "Http Get Response: " + responseStr);
                    break;
                }
                count++;
            } catch (ClientProtocolException e) {
                e.printStackTrace();
                count++;
            } catch (IOException e) {
                count++;
                e.printStackTrace();
            } finally {
                // The finally block also runs on break, so each attempt's client is shut down even
                // after a success.
                client.getConnectionManager().shutdown();
            }
        } while (count < 2);

        return responseStr;
    }

    /**
     * The pairs are sent as gzipped JSON, and any 2xx status counts as success. After two failures
     * the last attempt decides the return value: both 500 gives "500", while a 503 followed by an
     * IOException gives "-100". If buildJson returns null, getBytes throws, the generic catch
     * records the attempt and the result is "-100".
     */
    private static String httpPost(String url, List<NameValuePair> pairs) {
        Log.d("LogRecord/FeedbackSender", "HTTP Post url: " + url);

        int count = 0;
        String responseStr = null;
        do {
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Encoding", "gzip");
            DefaultHttpClient client = createHttpClient();

            try {
                String jsonStr = buildJson(pairs);

                ByteArrayOutputStream bos = new ByteArrayOutputStream();
                GZIPOutputStream gzi = new GZIPOutputStream(bos);
                gzi.write(jsonStr.getBytes("UTF-8"));
                // Finishing before toByteArray writes the gzip trailer into the buffer; without it
                // the server would get a truncated stream.
                gzi.finish();
                gzi.close();
                byte[] fooGzippedBytes = bos.toByteArray();
                bos.close();

                InputStreamEntity se = new InputStreamEntity(new ByteArrayInputStream(
                        fooGzippedBytes), fooGzippedBytes.length);
                se.setContentEncoding("gzip");
                se.setContentType("application/octet-stream");
                se.setChunked(true);

                post.setEntity(se);
                HttpResponse response = client.execute(post);

                int statusCode = response.getStatusLine().getStatusCode();
                Log.d("LogRecord/FeedbackSender", "code: " + statusCode);

                if (statusCode >= 200 && statusCode < 300) {
                    Log.d("LogRecord/FeedbackSender", "code is " + statusCode);
                    responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                    Log.d("LogRecord/FeedbackSender", "HTTP Post Response: " + responseStr);
                    break;
                } else {
                    responseStr = String.valueOf(statusCode);
                    count++;
                }
            } catch (UnsupportedEncodingException e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } catch (ClientProtocolException e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } catch (IOException e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } catch (Exception e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } finally {
                client.getConnectionManager().shutdown();
            }
        } while (count < 2);

        Log.d("Feedback", "return " + responseStr);
        return responseStr;
    }

    /**
     * Uses the same two-attempt rules and return values as httpPost, but sends caller-supplied
     * bytes instead of building JSON.
     */
    private static String httpPostGzipStreams(String url, OutputStream gzipOutputStream,
            OutputStream outputStream2) {
        Log.d("LogRecord/FeedbackSender", "HTTP Post url: " + url);

        int count = 0;
        String responseStr = null;
        do {
            HttpPost post = new HttpPost(url);
            post.setHeader("Content-Encoding", "gzip");
            DefaultHttpClient client = createHttpClient();

            try {
                GZIPOutputStream gos = (GZIPOutputStream) gzipOutputStream;
                if (gos != null) {
                    gos.finish();
                    gos.close();
                }
                // The cast requires a ByteArrayOutputStream. Its bytes are read only after the
                // gzip stream is finished, so they include the trailer.
                byte[] fooGzippedBytes = ((ByteArrayOutputStream) outputStream2).toByteArray();
                Log.v("LogRecord/FeedbackSender", "fooGzippedBytes.length = "
                        + fooGzippedBytes.length);
                ((ByteArrayOutputStream) outputStream2).close();

                InputStreamEntity se = new InputStreamEntity(new ByteArrayInputStream(
                        fooGzippedBytes), fooGzippedBytes.length);
                se.setContentEncoding("gzip");
                se.setContentType("application/octet-stream");
                se.setChunked(true);

                post.setEntity(se);
                HttpResponse response = client.execute(post);

                int statusCode = response.getStatusLine().getStatusCode();
                Log.d("LogRecord/FeedbackSender", "code: " + statusCode);

                if (statusCode >= 200 && statusCode < 300) {
                    Log.d("LogRecord/FeedbackSender", "code is " + statusCode);
                    responseStr = EntityUtils.toString(response.getEntity(), "UTF-8");
                    Log.d("LogRecord/FeedbackSender", "HTTP Post Response: " + responseStr);
                    break;
                } else {
                    responseStr = String.valueOf(statusCode);
                    count++;
                }
            } catch (UnsupportedEncodingException e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } catch (ClientProtocolException e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } catch (IOException e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } catch (Exception e) {
                count++;
                e.printStackTrace();
                responseStr = "-100";
            } finally {
                client.getConnectionManager().shutdown();
            }
        } while (count < 2);

        Log.d("Feedback", "return " + responseStr);
        return responseStr;
    }

    /**
     * Decompresses in 1024-byte reads into a growing buffer. Any exception, such as input that is
     * not gzip or a null array, is only printed and the method returns null.
     */
    public static byte[] ungzip(byte[] bytes) {
        byte[] result = null;
        try {
            ByteArrayInputStream gis1 = new ByteArrayInputStream(bytes);
            GZIPInputStream gis = new GZIPInputStream(gis1);
            byte buf[] = new byte[1024];
            int len = 0;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            while ((len = gis.read(buf, 0, 1024)) != -1) {
                baos.write(buf, 0, len);
            }
            result = baos.toByteArray();
            baos.flush();
            baos.close();

            gis.close();
            gis1.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    /**
     * Each client gets a 3-second connect timeout, an 8-second read timeout and an 8192-byte
     * socket buffer, and follows redirects.
     */
    private static DefaultHttpClient createHttpClient() {
        BasicHttpParams params = new BasicHttpParams();
        HttpConnectionParams.setConnectionTimeout(params, 3 * 1000);
        HttpConnectionParams.setSoTimeout(params, 8 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8192);
        HttpClientParams.setRedirecting(params, true);
        return new DefaultHttpClient(params);
    }

    /**
     * Every value is stored as a string except category_id, which is stored as an Integer. A value
     * of "7" becomes 7, while a non-numeric value such as "abc" leaves the key out. Repeated names
     * keep the last value.
     */
    private static String buildJson(List<NameValuePair> pairs) {
        String jsonStr = null;
        try {
            JSONObject json = new JSONObject();

            for (NameValuePair pair : pairs) {
                if (pair.getName().equals("category_id")) {
                    try {
                        Integer.valueOf(pair.getValue());
                        json.put(pair.getName(), Integer.valueOf(pair.getValue()));
                    } catch (Exception e) {
                        // a non-numeric category id is left out
                    }
                } else {
                    json.put(pair.getName(), pair.getValue());
                }

            }
            Log.d("Feedback", "json " + json.toString());
            jsonStr = json.toString();
        } catch (JSONException e) {
            // On a JSONException the method returns null, which makes httpPost fail with "-100".
            e.printStackTrace();
        }

        return jsonStr;
    }
}
