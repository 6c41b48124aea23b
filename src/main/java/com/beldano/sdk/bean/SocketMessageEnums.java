/*
 * Groups fixed socket message kinds as nested subclasses of SocketMessageProtocol; each
 * constructor passes a fixed short message type, the caller's sequence number and the body's bytes
 * to the parent, and some also pass a subtype, either fixed or given by the caller.
 */
package com.beldano.sdk.bean;

import java.io.Serializable;

public class SocketMessageEnums implements Serializable {
    public static class HeartBeatMsg extends SocketMessageProtocol implements Serializable{
        public HeartBeatMsg() {
            // The heartbeat carries sequence 0 and an empty body.
            super((short) 100, 0, new byte[0]);
        }
    }
    public static class LoginMsg extends SocketMessageProtocol implements Serializable {
        public LoginMsg(int seq, String body) {
            // getBytes uses the platform default charset, UTF-8 on Android; a null body throws
            // NullPointerException.
            super((short) 201, seq, body.getBytes());
        }
    }


    public static class ActiveReportMsg extends SocketMessageProtocol implements Serializable {
        public ActiveReportMsg(int seq, String body) {
            // Passes a fixed subtype, while GameReportMsg and AdReportMsg take theirs from the
            // caller.
            super((short) 208, seq, 10088, body.getBytes());
        }
    }

    public static class GameReportMsg extends SocketMessageProtocol implements Serializable {
        public GameReportMsg(int seq, int msgSubtype,String body) {
            super((short) 202, seq,msgSubtype , body.getBytes());
        }
    }

    public static class AdReportMsg extends SocketMessageProtocol implements Serializable {
        public AdReportMsg(int seq, int msgSubtype ,String body) {
            super((short) 203, seq,msgSubtype , body.getBytes());
        }
    }

    public static class SaveUserInfoMsg extends SocketMessageProtocol implements Serializable {
        public SaveUserInfoMsg(int seq, String body) {
            super((short) 204, seq, 10085, body.getBytes());
        }
    }

    public static class GetUserGameMsg extends SocketMessageProtocol implements Serializable {
        public GetUserGameMsg(int seq, String body) {
            super((short) 205, seq, 10086, body.getBytes());
        }
    }

    public static class SaveGameConfigMsg extends SocketMessageProtocol implements Serializable {
        public SaveGameConfigMsg(int seq, String body) {
            // Uses the three-argument parent form with no subtype, like LoginMsg and the
            // online-time messages.
            super((short) 206, seq,  body.getBytes());
        }
    }

    public static class GetGameConfigMsg extends SocketMessageProtocol implements Serializable {
        public GetGameConfigMsg(int seq, String body) {
            super((short) 207, seq, 10087, body.getBytes());
        }
    }
    public static class ExchangeGameProp extends SocketMessageProtocol implements Serializable {
        public ExchangeGameProp(int seq, String body) {
            super((short) 210, seq, 10090, body.getBytes());
        }
    }

    /**
     * stopOnlineTime and resumeOnlineTime differ only in message type, 213 versus 214.
     */
    public static class stopOnlineTime extends SocketMessageProtocol implements Serializable {
        public stopOnlineTime(int seq, String body) {
            super((short) 213, seq, body.getBytes());
        }
    }

    public static class resumeOnlineTime extends SocketMessageProtocol implements Serializable {
        public resumeOnlineTime(int seq, String body) {
            super((short) 214, seq, body.getBytes());
        }
    }


}
