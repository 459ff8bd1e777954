/*
 * Holds one message's type, text, date and integer read status, all supplied by the constructor.
 * Afterwards, only setmsgType replaces a stored value, because the other setters take no argument.
 */
package zalnovio.core.models;

public class InGameMessages {
	private int msgType;
	private String msgText;
	private String msgDate;
	private int msgReadStatus;

	public InGameMessages(int type, String text, String date, int status) {
		msgType = type;
		msgText= text;
		msgDate= date;
		msgReadStatus= status;
	}
	
	public void setmsgType(int type) {
		this.msgType = type;
	}

	public int getMsgType() {
		return msgType;
	}
	
	public void setMsgText() {
		this.msgText = msgText;
	}

	public String getMsgText() {
		return msgText;
	}

	public void setMsgDate() {
		this.msgDate = msgDate;
	}

	public String getMsgDate() {
		return msgDate;
	}

	public void setMsgReadStatus() {
		this.msgReadStatus = msgReadStatus;
	}

	public int getMsgReadStatus() {
		return msgReadStatus;
	}
}
