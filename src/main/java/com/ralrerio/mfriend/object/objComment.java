/*
 * Immutable record of one comment: its id, time value and text, plus the author's id, avatar and
 * full name, all fixed by the constructor.
 */
package com.ralrerio.mfriend.object;

public class objComment {
	private String userId, Content, id,userAvatar,userFullName;
	private long TimeSpan;
	

	/**
	 * Argument order is id, time, text, then the three user values.
	 */
	public objComment(String id, long TimeSpan, String Content,String userId,String userAvatar,String userFullName) {
		super();
		this.id = id;
		this.TimeSpan = TimeSpan;
		this.Content = Content;
		this.userId = userId;
		this.userAvatar=userAvatar;
		this.userFullName=userFullName;
	}

	public String getId() {
		return id;
	}

	public long getTime() {
		return TimeSpan;
	}

	public String getContent() {
		return Content;
	}

	public String getuserId() {
		return userId;
	}
	public String getuserAvatar() {
		return userAvatar;
	}
	public String getuserFullName() {
		return userFullName;
	}
}
