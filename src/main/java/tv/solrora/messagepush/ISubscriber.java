package tv.solrora.messagepush;

/**
 * Receives the messages whose type matches its {@link Subscribe} event.
 */
public interface ISubscriber {
    void onReceive(MessageEntity msg);
}
