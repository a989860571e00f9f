// Part of the replacement of the app's server (stubs/server).
package voteserver;

import static voteserver.VoteServer.json;
import static voteserver.VoteServer.text;
import static voteserver.VoteServer.orEmpty;
import static voteserver.VoteServer.orNull;

import java.util.ArrayList;
import java.util.Base64;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Accounts: login, registration with text-message codes, password reset and change, profile completion, the account
 * security page, binding a phone, and the address-book upload.
 */
final class AccountPaths {
	private final Store store;

	AccountPaths(Store store) {
		this.store = store;
	}

	void register(VoteServer server) {
		server.path("androidapp/index/login", this::login);
		server.path("applogin/checkPhone", this::checkPhone);
		server.path("androidapp/register/sendMessage", this::sendMessage);
		server.path("androidapp/register/sendVerificationCodeBypassword", this::sendCodeForPassword);
		server.path("androidapp/register/verificationPhone", this::verificationPhone);
		server.path("androidapp/register/registerUser", this::registerUser);
		server.path("androidapp/register/improveUserInfo", this::improveUserInfo);
		server.path("androidapp/register/updatePassword", this::resetPassword);
		server.path("androidapp/user-info/updatePassword", this::changePassword);
		server.path("androidapp/register/showImage", this::showImage);
		server.path("androidapp/user-info/verificationMessage", this::bindPhone);
		server.path("androidapp/user-info/getPhoneByUserID", this::phoneByUserId);
		server.path("androidapp/user-friend/savePhoneList", this::savePhoneList);
	}

	/** The app's "no such id" value for openID, unionID and phone numbers. */
	private static String orZero(String value) {
		return value == null || value.isEmpty() ? "0" : value;
	}

	private static boolean isPhone(String phone) {
		return phone.matches("1\\d{10}");
	}

	private Store.User userOf(String userID) {
		return userOf(store, userID);
	}

	/**
	 * The user a "userID" parameter names. The app sends the UserAppUtils form; after a WeChat login it keeps the
	 * server's own (UserKeyUtils) form instead, so that one is accepted too. Null when it names nobody.
	 */
	static Store.User userOf(Store store, String userID) {
		if (userID == null || userID.isEmpty()) {
			return null;
		}
		try {
			return store.user(UserIds.fromApp(userID));
		} catch (IllegalArgumentException notAppForm) {
			try {
				return store.user(UserIds.fromKey(userID));
			} catch (IllegalArgumentException notKeyForm) {
				return null;
			}
		}
	}

	/** A contact's number reduced to its digits, without the country code 86. */
	static String plainPhone(String number) {
		String digits = number.replaceAll("\\D", "");
		if (digits.startsWith("0086")) {
			digits = digits.substring(4);
		} else if (digits.startsWith("86") && digits.length() == 13) {
			digits = digits.substring(2);
		}
		return digits;
	}

	/**
	 * isSuccess 1 with the user (userID in the key form, which the app decrypts with UserKeyUtils) and the friends
	 * (LoginResult.friendList, kept as FriendDB rows: userUnionid = the plain id, userType "2"); 2 unknown phone or
	 * wrong password; 3 empty credentials; 4 the profile is incomplete (no nickname), with the user for
	 * RegistInfoActivity.
	 */
	private Object login(Map<String, String> p) {
		String phone = text(p, "userName");
		String password = p.getOrDefault("password", "");
		if (phone.isEmpty() || password.isEmpty()) {
			return json("isSuccess", 3, "msg", "user name or password is empty");
		}
		synchronized (store) {
			Store.User user = store.userByPhone(phone);
			if (user == null || !password.equals(user.password)) {
				return json("isSuccess", 2, "msg", "wrong user name or password");
			}
			if (!user.profileComplete()) {
				return json("isSuccess", 4, "msg", "profile incomplete", "userID", UserIds.toKey(user.id),
					"nickname", orEmpty(user.nickname), "headimage", orEmpty(user.headImage), "openID",
					orZero(user.openID));
			}
			List<Map<String, Object>> friends = new ArrayList<>();
			for (long friend : user.friends) {
				friends.add(json("userUnionid", String.valueOf(friend), "userType", "2"));
			}
			return json("isSuccess", 1, "userID", UserIds.toKey(user.id), "nickname", user.nickname, "headimage",
				orEmpty(user.headImage), "openID", orZero(user.openID), "unionID", orZero(user.unionID), "friendList",
				friends);
		}
	}

	/** countPhone: how many users have the phone (0 = free). */
	private Object checkPhone(Map<String, String> p) {
		return json("countPhone", store.countPhone(text(p, "phone")));
	}

	/**
	 * A code for registering or binding a free phone. isExist 1 (and no code) when a user already has the phone;
	 * otherwise isSuccess 1 sent, 2 the day's limit is reached, 0 not a phone number.
	 */
	private Object sendMessage(Map<String, String> p) {
		String phone = text(p, "phoneNumber");
		if (!isPhone(phone)) {
			return json("isSuccess", 0, "isExist", 0, "msg", "not a phone number");
		}
		synchronized (store) {
			if (store.countPhone(phone) > 0) {
				return json("isSuccess", 0, "isExist", 1, "msg", "the phone is already registered");
			}
			if (store.newSmsCode(phone) == null) {
				return json("isSuccess", 2, "isExist", 0, "msg", "at most " + Store.SMS_PER_DAY + " codes a day");
			}
			return json("isSuccess", 1, "isExist", 0, "msg", "code sent");
		}
	}

	/** A code for resetting the password: result 1 sent, 2 the day's limit is reached, 4 no user has the phone. */
	private Object sendCodeForPassword(Map<String, String> p) {
		String phone = text(p, "phoneNumber");
		synchronized (store) {
			if (store.userByPhone(phone) == null) {
				return json("result", 4, "msg", "the phone is not registered");
			}
			if (store.newSmsCode(phone) == null) {
				return json("result", 2, "msg", "at most " + Store.SMS_PER_DAY + " codes a day");
			}
			return json("result", 1, "msg", "code sent");
		}
	}

	/** isSuccess 1 when validate is the phone's current code (the code stays valid for registerUser). */
	private Object verificationPhone(Map<String, String> p) {
		boolean ok = store.smsCodeMatches(text(p, "phoneNumber"), text(p, "validate"));
		return json("isSuccess", ok ? 1 : 0);
	}

	/** The profile fields that registerUser and improveUserInfo both take. */
	private static void setProfile(Store.User user, Map<String, String> p) {
		user.nickname = orNull(text(p, "nickName"));
		user.birthday = orNull(text(p, "brithday"));
		user.sex = orNull(text(p, "sex"));
		user.provinceCode = orNull(text(p, "provinceCode"));
		user.provinceName = orNull(text(p, "provinceName"));
		user.cityCode = orNull(text(p, "cityCode"));
		user.cityName = orNull(text(p, "cityName"));
		user.areaCode = orNull(text(p, "areaCode"));
		user.areaName = orNull(text(p, "areaName"));
	}

	private static Object registered(Store.User user) {
		return json("isSuccess", 1, "userid", UserIds.toKey(user.id), "nickName", orEmpty(user.nickname));
	}

	/**
	 * Creates a user, as RegistActivity reads the answer: isSuccess 1 made (userid in the key form, nickName), 2 the
	 * code is wrong, 0 failed (the phone or the WeChat account is already registered, or data is missing). fromType
	 * "3" registers a WeChat user (unionID required, phone optional); "4" completes the profile of the existing user
	 * named by userID, or by phoneNumber and password; any other value registers a phone.
	 */
	private Object registerUser(Map<String, String> p) {
		String fromType = text(p, "fromType");
		String phone = text(p, "phoneNumber");
		String password = p.getOrDefault("password", "");
		String code = text(p, "validate");
		String head = orNull(text(p, "previewImage"));
		synchronized (store) {
			if (fromType.equals("4")) {
				Store.User user = userOf(text(p, "userID"));
				if (user == null) {
					user = store.userByPhone(phone);
					if (user == null || password.isEmpty() || !password.equals(user.password)) {
						return json("isSuccess", 0, "msg", "no such user");
					}
				}
				setProfile(user, p);
				if (head != null) {
					user.headImage = head;
				}
				return registered(user);
			}
			boolean weixin = fromType.equals("3");
			String unionID = text(p, "unionID");
			if (weixin && unionID.isEmpty()) {
				return json("isSuccess", 0, "msg", "unionID is missing");
			}
			if (weixin && store.userByUnionId(unionID) != null) {
				return json("isSuccess", 0, "msg", "the WeChat account is already registered");
			}
			if (!weixin && (phone.isEmpty() || password.isEmpty())) {
				return json("isSuccess", 0, "msg", "phone number or password is missing");
			}
			if (!phone.isEmpty()) {
				if (store.countPhone(phone) > 0) {
					return json("isSuccess", 0, "msg", "the phone is already registered");
				}
				if (!store.smsCodeMatches(phone, code)) {
					return json("isSuccess", 2, "msg", "wrong code");
				}
				store.useSmsCode(phone);
			}
			Store.User user = store.addUser(phone, orNull(password), null);
			setProfile(user, p);
			user.headImage = head;
			if (weixin) {
				user.openID = orNull(text(p, "openID"));
				user.unionID = unionID;
				user.weixinBound = true;
			}
			return registered(user);
		}
	}

	/**
	 * Completes the profile of the user named by userID, with a head image (headFile, Base64 of a JPEG). result 1 with
	 * headImagePath, 2 the image is unreadable, 3 another user has the nickname, 4 a parameter is wrong.
	 */
	private Object improveUserInfo(Map<String, String> p) {
		String nickname = text(p, "nickName");
		String file = p.get("headFile");
		byte[] image = null;
		if (file != null && !file.isBlank()) {
			try {
				image = Base64.getMimeDecoder().decode(file);
			} catch (IllegalArgumentException e) {
				return json("result", 2, "msg", "the image is unreadable");
			}
			if (image.length == 0) {
				return json("result", 2, "msg", "the image is empty");
			}
		}
		synchronized (store) {
			Store.User user = userOf(text(p, "userID"));
			if (user == null || nickname.isEmpty()) {
				return json("result", 4, "msg", user == null ? "no such user" : "nickName is missing");
			}
			Store.User holder = store.userByNickname(nickname);
			if (holder != null && holder != user) {
				return json("result", 3, "msg", "the nickname is taken");
			}
			setProfile(user, p);
			if (image != null) {
				user.headImage = store.saveImage("head", user.id, image);
			}
			return json("result", 1, "headImagePath", orEmpty(user.headImage));
		}
	}

	/** Forgotten password: result 1 changed, 0 failed; vali 2 the code is wrong, else 1. */
	private Object resetPassword(Map<String, String> p) {
		String phone = text(p, "phoneNumber");
		String password = p.getOrDefault("password", "");
		synchronized (store) {
			if (!store.smsCodeMatches(phone, text(p, "validate"))) {
				return json("result", 0, "vali", 2, "msg", "wrong code");
			}
			Store.User user = store.userByPhone(phone);
			if (user == null || password.isEmpty()) {
				return json("result", 0, "vali", 1, "msg", user == null ? "no such user" : "password is empty");
			}
			user.password = password;
			store.useSmsCode(phone);
			return json("result", 1, "vali", 1);
		}
	}

	/** Change of password: isSuccess 1 changed, 2 the current password is wrong, 0 failed. */
	private Object changePassword(Map<String, String> p) {
		String old = p.getOrDefault("oldpassword", "");
		String password = p.getOrDefault("password", "");
		synchronized (store) {
			Store.User user = userOf(text(p, "userID"));
			if (user == null) {
				return json("isSuccess", 0, "msg", "no such user");
			}
			if (!old.equals(user.password == null ? "" : user.password)) {
				return json("isSuccess", 2, "msg", "wrong current password");
			}
			if (password.isEmpty()) {
				return json("isSuccess", 0, "msg", "password is empty");
			}
			user.password = password;
			return json("isSuccess", 1);
		}
	}

	/**
	 * The account security page: isSuccess 1 when WeChat is bound to the user, else 0; headImageUrl, phoneNumber ("0"
	 * when none), userName (the nickname). Only isSuccess and msg when userID names nobody, so the page keeps its
	 * defaults. The type parameter (1 after a WeChat login) changes nothing.
	 */
	private Object showImage(Map<String, String> p) {
		synchronized (store) {
			Store.User user = userOf(text(p, "userID"));
			if (user == null) {
				return json("isSuccess", 0, "msg", "no such user");
			}
			return json("isSuccess", user.weixinBound ? 1 : 0, "headImageUrl", orEmpty(user.headImage), "phoneNumber",
				orZero(user.phone), "userName", orEmpty(user.nickname), "unionID", orZero(user.unionID));
		}
	}

	/** Binds the phone to the user when validate is its current code and no user has it: isSuccess 1, else 0. */
	private Object bindPhone(Map<String, String> p) {
		String phone = text(p, "phoneNumber");
		synchronized (store) {
			Store.User user = userOf(text(p, "userID"));
			if (user == null) {
				return json("isSuccess", 0, "msg", "no such user");
			}
			if (!store.smsCodeMatches(phone, text(p, "validate"))) {
				return json("isSuccess", 0, "msg", "wrong code");
			}
			if (store.countPhone(phone) > 0) {
				return json("isSuccess", 0, "msg", "the phone is already bound to a user");
			}
			user.phone = phone;
			store.useSmsCode(phone);
			return json("isSuccess", 1);
		}
	}

	/** PhoneInfo: the user's phone number, "0" when none. */
	private Object phoneByUserId(Map<String, String> p) {
		synchronized (store) {
			Store.User user = userOf(text(p, "userID"));
			return json("isSuccess", user == null ? 0 : 1, "phoneNumber", user == null ? "0" : orZero(user.phone));
		}
	}

	/**
	 * Keeps the user's address book ("name%number;name%number;") and answers a bare JSON array that
	 * AddAdrFriendsActivity reads as AdressInfo rows: name, phoneNumber, userID (the plain id, "" for a number no
	 * user has) and status ("0" friends, "1" asked already, "2" not a user: invite, "3" can be asked, "4" asked the
	 * uploader). The uploader's own number and repeated numbers are left out. An empty array (which the app takes
	 * for an error) when userID names nobody or the list holds no entry.
	 */
	private Object savePhoneList(Map<String, String> p) {
		List<Store.Contact> contacts = new ArrayList<>();
		for (String entry : p.getOrDefault("phoneList", "").split(";")) {
			int cut = entry.lastIndexOf('%');
			if (cut <= 0 || cut == entry.length() - 1) {
				continue;
			}
			contacts.add(new Store.Contact(entry.substring(0, cut).trim(), entry.substring(cut + 1).trim()));
		}
		List<Map<String, Object>> rows = new ArrayList<>();
		synchronized (store) {
			Store.User me = userOf(text(p, "userID"));
			if (me == null || contacts.isEmpty()) {
				return rows;
			}
			me.contacts = contacts;
			Set<String> seen = new LinkedHashSet<>();
			for (Store.Contact contact : contacts) {
				String number = plainPhone(contact.phone());
				if (number.isEmpty() || !seen.add(number) || number.equals(me.phone)) {
					continue;
				}
				Store.User other = store.userByPhone(number);
				rows.add(json("name", contact.name(), "phoneNumber", contact.phone(), "userID",
					other == null ? "" : String.valueOf(other.id), "status",
					other == null ? "2" : store.friendStatus(me.id, other.id)));
			}
		}
		return rows;
	}
}
