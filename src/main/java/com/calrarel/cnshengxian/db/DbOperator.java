/*
 * Contract for local storage: open-state checks and closing, add, read, update and delete of the
 * user profile, and adding, listing and clearing saved search terms.
 */
package com.calrarel.cnshengxian.db;

import com.calrarel.cnshengxian.model.UserInfo;

import java.util.List;

public interface DbOperator {
	public boolean isOpen();
	
	public void close();
	
	public void addUserInfo(UserInfo.Info info);
	
	public UserInfo.Info getUserInfo();
	
	public void updateUserInfo(UserInfo.Info info);
	
	public void deleteUserInfo();
	
	public void addSearch(String str);
	
	public List<String> getSearch();
	
	public void deleteSearch();
	
}
