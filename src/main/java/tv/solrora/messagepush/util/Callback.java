/*
 * Declares a single callback that receives one parsed push MessageEntity.
 */
package tv.solrora.messagepush.util;

import tv.solrora.messagepush.MessageEntity;

public interface Callback {
    void onReceive(MessageEntity messageEntity);
}
