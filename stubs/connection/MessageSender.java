// Stand-in for the socket client library's sender interface (connection.MessageSender), which is
// not served by any registry here. sendCallbackMessage(msg).onCallback(cb): the message goes out
// once its callback is registered, so a quick reply can't arrive before the callback is known.
package connection;

import callback.ResponseCallback;
import message.BaseMessage;

public interface MessageSender {

    Request sendCallbackMessage(BaseMessage message);

    interface Request {
        void onCallback(ResponseCallback callback);
    }
}
