package tv.solrora.messagepush;

import cn.com.dragontec.smartlog.SmartLog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Routes each pushed message, on the caller's thread, to the subscribers whose {@link Subscribe}
 * event has the message's type. One subscriber is kept per class, so a second init replaces it.
 */
public class MessageChannel {
    private static final String TAG = MessageChannel.class.getSimpleName();
    private static final MessageChannel sInstance = new MessageChannel();

    private final Map<Class<?>, ISubscriber> subscribers = new LinkedHashMap<>();

    public static MessageChannel getInstance() {
        return sInstance;
    }

    public synchronized void addSubscriber(ISubscriber subscriber) {
        subscribers.put(subscriber.getClass(), subscriber);
    }

    public void enqueueMessage(MessageEntity msg) {
        if (msg == null) {
            SmartLog.warningLog(TAG, "drop empty message");
            return;
        }
        List<ISubscriber> targets = new ArrayList<>();
        synchronized (this) {
            for (ISubscriber subscriber : subscribers.values()) {
                Subscribe subscribe = subscriber.getClass().getAnnotation(Subscribe.class);
                if (subscribe != null && subscribe.event().getValue().equals(msg.getType())) {
                    targets.add(subscriber);
                }
            }
        }
        if (targets.isEmpty()) {
            SmartLog.warningLog(TAG, "no subscriber for message type " + msg.getType());
        }
        for (ISubscriber subscriber : targets) {
            subscriber.onReceive(msg);
        }
    }
}
