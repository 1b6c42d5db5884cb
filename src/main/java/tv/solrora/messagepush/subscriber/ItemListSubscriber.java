/*
 * Registered through @Subscribe for ITEMLIST events, this class logs each message's voice words
 * and passes it to one static callback. All instances share that callback.
 */
package tv.solrora.messagepush.subscriber;

import cn.com.dragontec.smartlog.SmartLog;

import tv.solrora.messagepush.ISubscriber;
import tv.solrora.messagepush.MessageEntity;
import tv.solrora.messagepush.MessageEvent;
import tv.solrora.messagepush.Subscribe;
import tv.solrora.messagepush.util.Callback;

@Subscribe(event = MessageEvent.ITEMLIST)
public class ItemListSubscriber implements ISubscriber {
	private static final String TAG = "ItemListSubscriber";
	
	/**
	 * A single slot, so registering replaces the previous callback.
	 */
	private static Callback mCallback;//回调接口Callback对象
	
	@Override
	public void onReceive(MessageEntity msg) {
		SmartLog.debugLog(TAG, "receive msg: " + msg.getInfo().getVoice_words());
		if(mCallback != null){
			mCallback.onReceive(msg);
		}		
	}
	
	public static void registerCallback(Callback callback){
		mCallback = callback;
	}
	
	public static void unregisterCallback(){
		mCallback = null;
	}	
}
