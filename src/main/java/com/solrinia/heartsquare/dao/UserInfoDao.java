/*
 * Stores UserInfo rows and their MemberShipInfo rows through two ORMLite Dao objects, writing the
 * membership alongside each user insert, update and delete.
 */
package com.solrinia.heartsquare.dao;

import com.j256.ormlite.dao.Dao;
import com.solrinia.heartsquare.DatabaseHelper;
import com.solrinia.heartsquare.entity.UserInfo;
import com.solrinia.heartsquare.entity.UserInfo.MemberShipInfo;

import java.sql.SQLException;

public class UserInfoDao extends BaseDao {
	
	private Dao<UserInfo, String> userDao;
	
	private Dao<MemberShipInfo, Integer> memberShipDao;
	
	public static UserInfoDao newInstance() {
		return new UserInfoDao();
	}

	private UserInfoDao() {
		super();
	}

	public UserInfo findUser(String userId) {
		UserInfo user = null;
		try {
			user = userDao.queryForId(userId);
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return user;
	}
	
	public void deleteUser(UserInfo userInfo) {
		MemberShipInfo membershipInfo = userInfo.getMembershipInfo();
		try {
			// The membership row is removed first, and only when it has a positive id; if that
			// delete throws, the user row is left in place.
			if(membershipInfo != null && membershipInfo.getId() > 0) {
				memberShipDao.deleteById(membershipInfo.getId());
			}
			
			userDao.deleteById(userInfo.getUserId());
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}
	
	public boolean insertUser(UserInfo userInfo) {
		try {
			// The membership is saved before the user is created, and its errors are only printed
			// inside saveMemberShip, so it is written even when the user create fails.
			saveMemberShip(userInfo.getMembershipInfo());
			if(userDao.create(userInfo) > 0) {
				return true;
			}
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	public boolean updateUser(UserInfo userInfo) {
		try {
			boolean result = false;
			if(userDao.update(userInfo) > 0) {
				result = true;
			} else {
				result = false;
			}
			
			// The membership is saved only when the update changed at least one user row.
			if(result && userInfo.getMembershipInfo() != null) {
				saveMemberShip(userInfo.getMembershipInfo());
			}
			
			return result;
		} catch (SQLException e) {
			e.printStackTrace();
		}
		
		return false;
	}
	
	private void saveMemberShip(MemberShipInfo membershipInfo) {
		if(membershipInfo != null) {
			try {
				// Inserts or updates by the integer id; a null membership is skipped above.
				memberShipDao.createOrUpdate(membershipInfo);
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
	}
	

	@Override
	protected void initDao(DatabaseHelper helper) {
		try {
			// If the first getDao throws, memberShipDao is never assigned.
			userDao = helper.getDao(UserInfo.class);
			memberShipDao = helper.getDao(MemberShipInfo.class);
		} catch (SQLException e) {
			e.printStackTrace();
		}
	}

}
