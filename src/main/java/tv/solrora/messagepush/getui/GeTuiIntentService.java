/*
 * Handles callbacks from the push SDK's intent service, which invokes these methods rather than
 * the app. Pass-through messages get a feedback receipt sent back through PushManager, their ids
 * are logged, and a non-null payload is decoded to a string and queued with
 * MessagePushManager.enqueueMessage. A non-empty client id is stored in the static
 * MessagePushManager.GeTuiClientID field, which the rest of the module reads. Command results are
 * routed by action code to two helpers that only build and log text.
 */
package tv.solrora.messagepush.getui;

import android.content.Context;
import android.text.TextUtils;

import cn.com.dragontec.smartlog.SmartLog;

import com.igexin.sdk.GTIntentService;
import com.igexin.sdk.PushManager;
import com.igexin.sdk.message.FeedbackCmdMessage;
import com.igexin.sdk.message.GTCmdMessage;
import com.igexin.sdk.message.GTTransmitMessage;
import com.igexin.sdk.message.SetTagCmdMessage;

import tv.solrora.messagepush.util.MessagePushManager;

public class GeTuiIntentService extends GTIntentService {

    private static final String TAG = GeTuiIntentService.class.getSimpleName();

    @Override
    public void onReceiveServicePid(Context context, int pid) {
        SmartLog.debugLog(TAG, "onReceiveServicePid -> " + pid);
    }

    /**
     * The message's task and message ids are reused for the feedback receipt, so the receipt
     * refers to this exact delivery.
     */
    @Override
    public void onReceiveMessageData(Context context, GTTransmitMessage msg) {
        // 透传消息回调
        String appid = msg.getAppid();
        String taskid = msg.getTaskId();
        String messageid = msg.getMessageId();
        byte[] payload = msg.getPayload();
        String pkg = msg.getPkgName();
        String cid = msg.getClientId();

        // 第三方回执调用接口
        boolean result = PushManager.getInstance().sendFeedbackMessage(context, taskid, messageid,
                90001);
        // The receipt result is only logged, so a failed receipt does not stop the payload from
        // being queued below.
        SmartLog.debugLog(TAG, "call sendFeedbackMessage = " + (result ? "success" : "failed"));

        SmartLog.debugLog(TAG, "onReceiveMessageData -> appid = " + appid + "\ntaskid = " + taskid
                + "\nmessageid = " + messageid + "\npkg = " + pkg + "\ncid = " + cid);

        // A null payload is logged as an error and nothing is queued, so subscribers never see an
        // empty message from this path.
        if (payload == null) {
            SmartLog.errorLog(TAG, "receiver payload = null");
        } else {
            // The bytes are decoded with the platform default charset before being handed on as
            // text.
            String data = new String(payload);
            SmartLog.debugLog(TAG, "receiver payload = " + data);
            MessagePushManager.enqueueMessage(data);
        }

        SmartLog.debugLog(TAG,
                "----------------------------------------------------------------------------------------------");

    }

    @Override
    public void onReceiveClientId(Context context, String clientid) {
        // 保存收到的 cid
        if (!TextUtils.isEmpty(clientid)) {
            MessagePushManager.GeTuiClientID = clientid;
        }

        SmartLog.debugLog(TAG, "onReceiveClientId -> clientid = " + clientid);
    }

    @Override
    public void onReceiveOnlineState(Context context, boolean online) {
        // cid离线上线通知
        SmartLog.debugLog(TAG, "onReceiveOnlineState -> " + (online ? "online" : "offline"));
    }

    @Override
    public void onReceiveCommandResult(Context context, GTCmdMessage cmdMessage) {
        SmartLog.debugLog(TAG, "onReceiveCommandResult -> " + cmdMessage);

        // Actions other than the two codes below are only recorded by the log line above.
        int action = cmdMessage.getAction();

        // 10009: 设置标签结果, 10006: 第三方回执结果
        if (action == 10009) {
            // The downcast relies on the SDK pairing action 10009 with a SetTagCmdMessage and
            // 10006 with a FeedbackCmdMessage.
            setTagResult((SetTagCmdMessage) cmdMessage);
        } else if (action == 10006) {
            feedbackResult((FeedbackCmdMessage) cmdMessage);
        }

    }

    /**
     * Turns the set-tag result code into a readable status line for the log; nothing is returned
     * or stored.
     */
    private void setTagResult(SetTagCmdMessage setTagCmdMsg) {
        String sn = setTagCmdMsg.getSn();
        String code = setTagCmdMsg.getCode();

        // Starting from the unknown-failure text means any code not listed, such as 20007, keeps
        // this text through the default branch.
        String text = "设置标签失败, 未知异常";
        // The code string is parsed to an int first, so "20002" selects the too-frequent text.
        switch (Integer.valueOf(code)) {
            case 0:
                text = "设置标签成功";
                break;

            case 20001:
                text = "设置标签失败, tag数量过大, 最大不能超过200个";
                break;

            case 20002:
                text = "设置标签失败, 频率过快, 两次间隔应大于1s且一天只能成功调用一次";
                break;

            case 20003:
                text = "设置标签失败, 标签重复";
                break;

            case 20004:
                text = "设置标签失败, 服务未初始化成功";
                break;

            case 20005:
                text = "设置标签失败, 未知异常";
                break;

            case 20006:
                text = "设置标签失败, tag 为空";
                break;

            case 20008:
                text = "还未登陆成功";
                break;

            case 20009:
                text = "该应用已经在黑名单中,请联系售后支持!";
                break;

            case 20010:
                text = "已存 tag 超过限制";
                break;

            default:
                break;
        }

        SmartLog.debugLog(TAG, "settag result sn = " + sn + ", code = " + code + ", text = " + text);
    }

    /**
     * Only logs the receipt outcome; no state changes and nothing is retried here.
     */
    private void feedbackResult(FeedbackCmdMessage feedbackCmdMsg) {
        String appid = feedbackCmdMsg.getAppid();
        String taskid = feedbackCmdMsg.getTaskId();
        String actionid = feedbackCmdMsg.getActionId();
        String result = feedbackCmdMsg.getResult();
        long timestamp = feedbackCmdMsg.getTimeStamp();
        String cid = feedbackCmdMsg.getClientId();

        SmartLog.debugLog(TAG, "onReceiveCommandResult -> " + "appid = " + appid + "\ntaskid = "
                + taskid + "\nactionid = " + actionid + "\nresult = " + result + "\ncid = " + cid
                + "\ntimestamp = " + timestamp);
    }

}
