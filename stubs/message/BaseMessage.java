// Stand-in for the socket client library's message base (message.BaseMessage), which is not served
// by any registry here: a message that knows its id and packs itself into the bytes to send.
package message;

public abstract class BaseMessage {

    public abstract int getMsgId();

    public abstract byte[] pack();
}
