/*
 * Holds ChatItem, a mutable chat message that MsgListAdapter renders through its userName, content
 * and time getters. Chat itself has no fields, and time is kept as display text rather than a
 * number.
 */
package com.calrarel.cnshengxian.model;

/**
 * 聊天消息
 */
public class Chat {

	public static class ChatItem {
		private String userName;
		private String content;
		private String chatType;// left 对方，其它为自己
		private String time;

		public String getUserName() {
			return userName;
		}

		public void setUserName(String userName) {
			this.userName = userName;
		}

		public String getContent() {
			return content;
		}

		public void setContent(String content) {
			this.content = content;
		}

		public String getChatType() {
			return chatType;
		}

		public void setChatType(String chatType) {
			this.chatType = chatType;
		}

		public String getTime() {
			return time;
		}

		public void setTime(String time) {
			this.time = time;
		}
	}
}
