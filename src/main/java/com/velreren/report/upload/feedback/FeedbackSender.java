/*
 * Builds a feedback form from a Feedback, adds network details fetched from an echo service, and
 * posts the form as gzipped JSON; it can also upload an already gzipped stream and report the
 * outcome through a callback. getForm fetches a ticket and, via getEchoInfo, the echo body, which
 * it keeps in cdnInfo for getCDNInfo. sendFeedbackForm then posts the form's pairs through
 * httpPost and maps the reply to a FeedbackResult. Every network call goes through static helpers
 * that make at most two attempts, each on a fresh client that is shut down afterwards. A00000
 * marks success, -100 an exception while posting, and -300 a local failure such as a null form or
 * an unparsable reply.
 */
package com.velreren.report.upload.feedback;

import android.util.Log;

import com.velreren.report.upload.FeedbackResult;
import com.velreren.report.upload.config.FeedbackConfig;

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

/**
 * The feedbackUrl, ticketUrl and uploadUrl used below are not declared here, so they come from
 * FeedbackConfig.
 */
public class FeedbackSender extends FeedbackConfig {
    private static final String LOG_TAG = "LogRecord/FeedbackSender";

    /**
     * Raw echo body from the latest getEchoInfo call; it is null before the first call, so
     * getCDNInfo then returns "null\n".
     */
    private String cdnInfo;

    /**
     * Both helpers are static and shared; getEchoInfo picks one per call by stream format.
     */
    private static IIspInfoHelper f4vHelper = new IspInfoHelperF4v();
    private static IIspInfoHelper tsHelper = new IspInfoHelperTs();

    /**
     * Overwritten on each getForm or getEchoInfo call, so they describe only the latest form
     * built.
     */
    private IIspInfoHelper currentHelper = null;
    private EchoInfo echoInfo = null;

    public String getCDNInfo() {
        return cdnInfo + "\n";
    }

    //Singleton
    private static FeedbackSender instance = new FeedbackSender();

    /**
     * The instance is created when the class loads, so this normally returns it at once;
     * synchronized keeps the lazy branch from ever creating two.
     */
    public static synchronized FeedbackSender getInstance() {
        if (instance == null) {
            instance = new FeedbackSender();
        }

        return instance;
    }

    /**
     * Blocks the calling thread for the ticket, echo and post requests, and discards the
     * FeedbackResult.
     */
    public void send(Feedback feedback) {
        FeedbackForm form = getForm(feedback);
        sendFeedbackForm(form);
    }

    // 同步发送版本，返回FeedbackResult
    public FeedbackResult sendFeedbackForm(FeedbackForm form) {
        FeedbackResult feedbackResult = new FeedbackResult();
        JSONObject jsonObject = null;

        // The IP is present only when getForm found a valid IPv4 address in the echo reply.
        if (form != null && form.getIP() != null && !form.getIP().equals("")) {
            feedbackResult.setIp(form.getIP());
            Log.v(LOG_TAG, "form.getIP() = " + form.getIP());
        }

        if (form != null) {
            List<NameValuePair> params = form.getKeyValues();
            for (NameValuePair param : params) {
                Log.d(LOG_TAG, param.getName() + " " + param.getValue() + "\n");
            }

            // httpPost returns the reply body on 2xx, the status number as text otherwise, or
            // "-100" after an exception.
            String response = httpPost(feedbackUrl, params);
            if (response != null ) {
                try {
                    String code;

                    // "-100" is handled before parsing so it keeps its own code. A status such as
                    // "500" is not handled here, so it fails JSON parsing and ends as -300 "report
                    // json exception".
                    if (response.equals("-100")) {
                        code = "-100";
                    } else {
                        jsonObject = new JSONObject(response);
                        code = jsonObject.getString("code");
                    }

                    // On success the message carries the server's id; on any other code the
                    // message just repeats the code.
                    if (code.equals("A00000")) {
                        String id = jsonObject.getString("id");

                        feedbackResult.setCode(code);
                        feedbackResult.setMessage(id);
                    } else {
                        feedbackResult.setCode(code);
                        feedbackResult.setMessage(code);
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
					feedbackResult.setCode("-300");
					feedbackResult.setMessage("report json exception");
					Log.v(LOG_TAG, "report json exception");
                }
            } else {
                Log.v(LOG_TAG, "report response is null");
                feedbackResult.setCode("-300");
                feedbackResult.setMessage("report response is null");
            }
        } else { // form == null
            Log.v(LOG_TAG, "report form is null");
            feedbackResult.setCode("-300");
            feedbackResult.setMessage("report form is null");
        }

        return feedbackResult;
    }

    public FeedbackForm getForm(Feedback feedback) {
        FeedbackForm form = null;
        if (feedback != null) {
            form = new FeedbackForm();
            form.setEntryClass(feedback.getEntryClass());
            form.setContent(feedback.getBrief());
            form.setFbClass(feedback.getFbClass());
            form.setPlayerVersion(feedback.getPlayerVersion());
            form.setVId(feedback.getVid());
            form.setVTitle(feedback.getTitle());
            form.setCategoryId(feedback.getCategoryId());
            form.setRecord(feedback.getRecord());
            // The ticket is null if neither GET attempt returns status 200.
            form.setTicket(httpGet(ticketUrl));
            form.setRomVersion();

            echoInfo = getEchoInfo(feedback.isPlayingF4v());

            if (echoInfo != null) {
                String ipAddress = echoInfo.getUserIp();

                if (ipAddress == null || ipAddress.equals("")) {
                    ipAddress = "";
                } else {
                    Pattern pattern = Pattern.compile("(?:(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)\\.){3}(?:25[0-5]|2[0-4][0-9]|[01]?[0-9][0-9]?)");
                    // 判断ip地址是否与正则表达式匹配
                    Matcher matcher = pattern.matcher(ipAddress);
                    // 返回判断信息
                    if (matcher.find()) {
                        ipAddress = matcher.group();
                    } else {
                        ipAddress = "";
                    }
                }
                // An empty string here means no IPv4 address was found, and the form's IP stays
                // unset.
                if (ipAddress != null && !ipAddress.equals("")) {
                    Log.v(LOG_TAG, "user ip = " + ipAddress);
                    form.setIP(ipAddress);
                }

                // ISP comes from the echo's ZIp value; the speed test combines its DispIp with the
                // feedback details.
                form.setIsp(echoInfo.getZIp());
                form.setSpeedTest(echoInfo.getDispIp(), feedback.getDetails());
            }
        }

        return form;
    }

    public EchoInfo getEchoInfo(boolean isPlayingF4v) {
        // cdnInfo is replaced even when the GET fails, in which case it becomes null.
        currentHelper = isPlayingF4v ? f4vHelper : tsHelper;
        cdnInfo = httpGet(currentHelper.getEchoUrl());
        return currentHelper.parse(cdnInfo);
    }

    /**
     * The first stream must be a GZIPOutputStream writing into the second, a
     * ByteArrayOutputStream. The callback gets onSuccess with an id, onFail with the server code,
     * onFail with the raw reply when it is not JSON, or onFail("failed").
     */
    public void update(OutputStream fooGZipOutputStream, OutputStream fooByteArrayOutputStream, IFeedbackCallback callback) {
        String response = httpPostStreams(uploadUrl, fooGZipOutputStream, fooByteArrayOutputStream);

        if (response != null) {
            try {
                JSONObject jsonObject = new JSONObject(response);
                String code = jsonObject.getString("code");
                String data = jsonObject.getString("data");
                // On success the data field is parsed as nested JSON; id stays null if that fails
                // or has no "id".
                if (code.equals("A00000")) {
                    String id = null;

                    if (data != null) {
                        try {
                            JSONObject jsonObjectID = new JSONObject(data);
                            id = jsonObjectID.getString("id");
                        } catch (JSONException ex) {

                        }
                    } else {
                        id = "success but id is not exist";
                    }
                    
                    callback.onSuccess(id);
                } else {
                    callback.onFail(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
                // This branch receives non-JSON replies such as "-100" or a status like "404".
                callback.onFail(response);
            }
        } else {
            callback.onFail("failed");
        }
    }

    /**
     * Makes up to two attempts and accepts only status 200. Any other status or exception moves on
     * to the next attempt, and the method returns null if neither succeeds.
     */
    private static String httpGet(String url) {
        String response = null;
        int nRetryTime = 0;

        do {
            HttpGet httpGet = new HttpGet(url);

            DefaultHttpClient httpClient = createHttpClient();

            try {
                HttpResponse httpResponse = httpClient.execute(httpGet);

                if (httpResponse.getStatusLine().getStatusCode() == 200) {

                    response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.d(LOG_TAG, "Http Get Response: " + response);
                    break;
                }
            } catch (ClientProtocolException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } finally {
                // Each attempt builds its own client, so shutting it down here releases that
                // attempt's connections.
                httpClient.getConnectionManager().shutdown();
            }

            nRetryTime++;
        } while (nRetryTime < 2);

        return response;
    }

    /**
     * Serializes params to JSON, gzips it in memory and posts it. The result is the body of the
     * first 2xx reply or the value left by the last attempt, so two 503 replies return "503".
     */
    private static String httpPost(String url, List<NameValuePair> params) {
        String response = null;
        GZIPOutputStream gzipout = null;
        Log.d(LOG_TAG, "HTTP Post url: " + url);

        int nRetryTime = 0;

        do {
            HttpPost httpPost = new HttpPost(url);

            httpPost.setHeader("Content-Encoding", "gzip");

            DefaultHttpClient httpClient = createHttpClient();

            try {
                String json = buildJson(params);
                
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                gzipout = new GZIPOutputStream(baos);

                gzipout.write(json.getBytes("UTF-8"));

                // finish writes the gzip trailer; without it the bytes read below would be an
                // incomplete gzip stream.
                gzipout.finish();
                gzipout.close();

                byte[] b = baos.toByteArray();

                baos.close();
                InputStreamEntity entity = new InputStreamEntity(new ByteArrayInputStream(b), b.length);
                entity.setContentEncoding("gzip");
                entity.setContentType("application/octet-stream");
                // Chunked transfer is requested even though the length is known.
                entity.setChunked(true);

                httpPost.setEntity(entity);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                int code = httpResponse.getStatusLine().getStatusCode();
                Log.d(LOG_TAG, "code: " + code);
                if (code >= 200 && code < 300) {
                    Log.d(LOG_TAG, "code is " + code);
                    response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.d(LOG_TAG, "HTTP Post Response: " + response);
                    break;
                } else {
                    response = String.valueOf(code);
                }
            } catch (UnsupportedEncodingException e) {
                // Every exception, including one from a null JSON string, maps to the same "-100"
                // code.
                response = "-100";
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                response = "-100";
                e.printStackTrace();
            } catch (IOException e) {
                response = "-100";
                e.printStackTrace();
            } catch (Exception e) {
                response = "-100";
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            nRetryTime++;
        } while (nRetryTime < 2);

        Log.d("Feedback", "return " + response);
        return response;
    }
    
    private static String httpPostStreams(String url, OutputStream fooGZipOutputStream, OutputStream fooByteArrayOutputStream) {
        String response = null;
        GZIPOutputStream gzipout = null;
        Log.d(LOG_TAG, "HTTP Post url: " + url);

        int nRetryTime = 0;

        do {
            HttpPost httpPost = new HttpPost(url);

            httpPost.setHeader("Content-Encoding", "gzip");

            DefaultHttpClient httpClient = createHttpClient();

            try {
                // A stream of any other type raises ClassCastException, which the generic catch
                // turns into "-100".
                gzipout = (GZIPOutputStream)fooGZipOutputStream;
                
                if (null != gzipout) {
	                // Finishing and closing flushes the compressed data and trailer into the byte
	                // array stream before it is read.
	                gzipout.finish();
	                gzipout.close();
	            }

                byte[] fooGzippedBytes = ((ByteArrayOutputStream)fooByteArrayOutputStream).toByteArray();
                Log.v(LOG_TAG, "fooGzippedBytes.length = " + fooGzippedBytes.length);

                ((ByteArrayOutputStream)fooByteArrayOutputStream).close();
                InputStreamEntity fooInputStreamEntity = new InputStreamEntity(
                        new ByteArrayInputStream(fooGzippedBytes), fooGzippedBytes.length);

                fooInputStreamEntity.setContentEncoding("gzip");
                fooInputStreamEntity.setContentType("application/octet-stream");
                fooInputStreamEntity.setChunked(true);

                httpPost.setEntity(fooInputStreamEntity);

                HttpResponse httpResponse = httpClient.execute(httpPost);

                int code = httpResponse.getStatusLine().getStatusCode();
                Log.d(LOG_TAG, "code: " + code);
                if (code >= 200 && code < 300) {
                    Log.d(LOG_TAG, "code is " + code);
                    response = EntityUtils.toString(httpResponse.getEntity(), "UTF-8");
                    Log.d(LOG_TAG, "HTTP Post Response: " + response);
                    break;
                } else {
                    response = String.valueOf(code);
                }
            } catch (UnsupportedEncodingException e) {
                response = "-100";
                e.printStackTrace();
            } catch (ClientProtocolException e) {
                response = "-100";
                e.printStackTrace();
            } catch (IOException e) {
                response = "-100";
                e.printStackTrace();
            } catch (Exception e) {
                response = "-100";
                e.printStackTrace();
            } finally {
                httpClient.getConnectionManager().shutdown();
            }

            nRetryTime++;
        } while (nRetryTime < 2);

        Log.d("Feedback", "return " + response);
        return response;
    }

    /**
     * Inflates in 1024-byte chunks until the stream reports -1, and returns null if the input is
     * not valid gzip.
     */
    public static byte[] ungzip(byte[] gzipBuffer) {
        byte[] unGZipBuffer = null;

        try {
            ByteArrayInputStream bais = new ByteArrayInputStream(gzipBuffer);
            GZIPInputStream gis = new GZIPInputStream(bais);
            byte[] buf = new byte[1024];
            int len;
            ByteArrayOutputStream baos = new ByteArrayOutputStream();

            while ((len = gis.read(buf, 0, buf.length)) != -1) {
                baos.write(buf, 0, len);
            }

            unGZipBuffer = baos.toByteArray();

            baos.flush();
            baos.close();

            gis.close();
            bais.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        return unGZipBuffer;
    }

    private static DefaultHttpClient createHttpClient() {
        // Connect timeout is 3 s and read timeout 8 s. Across two attempts a post can therefore
        // block for about 22 s of connect and read waits before returning.
        int timeout = 3 * 1000;

        BasicHttpParams params = new BasicHttpParams();

        HttpConnectionParams.setConnectionTimeout(params, timeout);
        HttpConnectionParams.setSoTimeout(params, 8 * 1000);
        HttpConnectionParams.setSocketBufferSize(params, 8 * 1024);

        HttpClientParams.setRedirecting(params, true);

        DefaultHttpClient httpClient = new DefaultHttpClient(params);

        return httpClient;
    }

    private static String buildJson(List<NameValuePair> params) {
        JSONObject jsonObject = null;
        String json = null;
        
        try {
            jsonObject = new JSONObject();

            for (NameValuePair param : params) {
            	// category_id is sent as a number, so "12" becomes 12, while a non-numeric value
            	// throws and the key is left out of the JSON.
            	if (param.getName().equals("category_id")) {
            		try {
    					Integer.valueOf(param.getValue());
    					jsonObject.put(param.getName(), Integer.valueOf(param.getValue()));
    				} catch (Exception e) {
    					
    				}
            	} else {
            		// Every other pair is sent as a string value; a repeated name keeps the last
            		// value.
            		jsonObject.put(param.getName(), param.getValue());
            	}
            }
            Log.d("Feedback", "json " + jsonObject.toString());
            json = jsonObject.toString();
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The result is null if building the JSON failed.
        return json;
    }
}
