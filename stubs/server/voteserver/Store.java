// Part of the replacement of the app's server (stubs/server).
package voteserver;

import java.security.SecureRandom;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.Set;

/** The server's data, held in memory; every method is synchronized. */
public final class Store
{
	/** A released app version; innerVersion is the app's version code. */
	public record Release(int innerVersion, String name, String info, boolean force)
	{
	}

	/** One addinstalllog call, with the values as the app sent them. */
	public record Install(String deviceId, String modelType, String innerVersion, String otherInfo, long time)
	{
	}

	/** One entry of a user's uploaded address book. */
	public record Contact(String name, String phone)
	{
	}

	/** A text-message code made for a phone. */
	public record SmsCode(String phone, String code, long time)
	{
	}

	/** One piece of feedback a user sent (user-info/addFeedBackInfo). */
	public record Feedback(String text, long time)
	{
	}

	/**
	 * An account. Absent text values are null. The fields are changed only while holding the store's lock (the Store
	 * methods, or synchronized (store) in the path classes).
	 */
	public static final class User
	{
		public final long id;
		public final long created;
		public String phone;
		public String password;
		/** Null or empty until the profile is complete; login then answers 4. */
		public String nickname;
		/** As the app sends it. */
		public String sex;
		public String birthday;
		public String provinceCode;
		public String provinceName;
		public String cityCode;
		public String cityName;
		public String areaCode;
		public String areaName;
		/** A path relative to the server (see saveImage) or a full URL. */
		public String headImage;
		/** The Mine page's background image, a path relative to the server (see saveImage). */
		public String backgroundImage;
		/** The personal signature (个性签名). */
		public String signature;
		/** Whether the user changed sex since registering; it can be changed once only. */
		public boolean sexChanged;
		/** Whether the user changed the birthday since registering. */
		public boolean birthdayChanged;
		public String openID;
		public String unionID;
		public boolean weixinBound;
		/** The last address book uploaded (user-friend/savePhoneList). */
		public List<Contact> contacts = new ArrayList<>();
		/** Ids of this user's friends (both sides hold each other). */
		public final Set<Long> friends = new LinkedHashSet<>();
		/** Ids of the users who asked this user to be friends and are not answered yet. */
		public final Set<Long> askedBy = new LinkedHashSet<>();
		/** Ids of the users this user follows (关注); following needs no consent, unlike friends. */
		public final Set<Long> follows = new LinkedHashSet<>();
		/** The feedback this user sent, oldest first. */
		public final List<Feedback> feedback = new ArrayList<>();

		User(long id, long created)
		{
			this.id = id;
			this.created = created;
		}

		public boolean profileComplete()
		{
			return nickname != null && !nickname.isEmpty();
		}

		@Override
		public String toString()
		{
			return "User " + id + " " + phone + " " + nickname;
		}
	}

	/** Text-message codes one phone can get in one day. */
	public static final int SMS_PER_DAY = 3;

	private final List<Release> releases = new ArrayList<>();
	private final List<Install> installs = new ArrayList<>();
	private String downloadLink = "";
	private final Map<Long, User> users = new LinkedHashMap<>();
	private long nextUserId = 1000;
	private final Map<String, SmsCode> smsCodes = new HashMap<>();
	private final Map<String, Integer> smsCounts = new HashMap<>();
	private final Map<String, byte[]> images = new HashMap<>();
	private final Random random = new SecureRandom();

	Store()
	{
		addVersion(1, "1.0", "", false);
	}

	/** Adds (or replaces) the release with this version code. */
	public synchronized void addVersion(int innerVersion, String name, String info, boolean force)
	{
		releases.removeIf(r -> r.innerVersion() == innerVersion);
		releases.add(new Release(innerVersion, name, info, force));
		releases.sort(Comparator.comparingInt(Release::innerVersion).reversed());
	}

	/** All releases, newest first. */
	public synchronized List<Release> versions()
	{
		return List.copyOf(releases);
	}

	/** The releases newer than this version code, newest first. */
	public synchronized List<Release> versionsNewerThan(int innerVersion)
	{
		return releases.stream().filter(r -> r.innerVersion() > innerVersion).toList();
	}

	public synchronized String downloadLink()
	{
		return downloadLink;
	}

	public synchronized void setDownloadLink(String downloadLink)
	{
		this.downloadLink = downloadLink;
	}

	public synchronized void addInstall(Install install)
	{
		installs.add(install);
	}

	public synchronized List<Install> installs()
	{
		return List.copyOf(installs);
	}

	/** A new user with the next id (1000 up); a null or empty nickname leaves the profile incomplete. */
	public synchronized User addUser(String phone, String password, String nickname)
	{
		if (phone != null && !phone.isEmpty() && userByPhone(phone) != null)
		{
			throw new IllegalStateException("phone already registered: " + phone);
		}
		User user = new User(nextUserId++, System.currentTimeMillis());
		user.phone = phone == null || phone.isEmpty() ? null : phone.trim();
		user.password = password;
		user.nickname = nickname;
		users.put(user.id, user);
		return user;
	}

	/** The user with this id, or null. */
	public synchronized User user(long id)
	{
		return users.get(id);
	}

	/** The user with this phone number, or null. */
	public synchronized User userByPhone(String phone)
	{
		if (phone == null || phone.trim().isEmpty())
		{
			return null;
		}
		String p = phone.trim();
		return users.values().stream().filter(u -> p.equals(u.phone)).findFirst().orElse(null);
	}

	/** The user whose WeChat unionID this is, or null. */
	public synchronized User userByUnionId(String unionID)
	{
		if (unionID == null || unionID.isEmpty())
		{
			return null;
		}
		return users.values().stream().filter(u -> unionID.equals(u.unionID)).findFirst().orElse(null);
	}

	/** The user with this nickname, or null. */
	public synchronized User userByNickname(String nickname)
	{
		if (nickname == null || nickname.isEmpty())
		{
			return null;
		}
		return users.values().stream().filter(u -> nickname.equals(u.nickname)).findFirst().orElse(null);
	}

	/** All users, in the order they were made. */
	public synchronized List<User> users()
	{
		return List.copyOf(users.values());
	}

	/** The users who follow this user (its fans), in the order they were made. */
	public synchronized List<User> followers(long id)
	{
		return users.values().stream().filter(u -> u.follows.contains(id)).toList();
	}

	/** How many users have this phone number. */
	public synchronized int countPhone(String phone)
	{
		if (phone == null || phone.trim().isEmpty())
		{
			return 0;
		}
		String p = phone.trim();
		return (int) users.values().stream().filter(u -> p.equals(u.phone)).count();
	}

	/**
	 * Makes a new random 6-digit code for the phone, replacing the one it had, and prints it on the console (there
	 * is no SMS gateway). Returns null, making nothing, when the phone already got SMS_PER_DAY codes today.
	 */
	public synchronized String newSmsCode(String phone)
	{
		String p = phone.trim();
		String day = p + "@" + LocalDate.now();
		int count = smsCounts.getOrDefault(day, 0);
		if (count >= SMS_PER_DAY)
		{
			return null;
		}
		smsCounts.put(day, count + 1);
		String code = String.format("%06d", random.nextInt(1_000_000));
		smsCodes.put(p, new SmsCode(p, code, System.currentTimeMillis()));
		System.out.println("SMS code for " + p + ": " + code);
		return code;
	}

	/** The last code made for the phone and not yet used, or null. */
	public synchronized String smsCode(String phone)
	{
		SmsCode code = phone == null ? null : smsCodes.get(phone.trim());
		return code == null ? null : code.code();
	}

	/** How many codes the phone got today. */
	public synchronized int smsCountToday(String phone)
	{
		return smsCounts.getOrDefault(phone.trim() + "@" + LocalDate.now(), 0);
	}

	/** Whether code is the phone's current code. */
	public synchronized boolean smsCodeMatches(String phone, String code)
	{
		String kept = smsCode(phone);
		return kept != null && code != null && kept.equals(code.trim());
	}

	/** Forgets the phone's code once it has done its job (registration, reset, binding). */
	public synchronized void useSmsCode(String phone)
	{
		smsCodes.remove(phone.trim());
	}

	/** Keeps an uploaded image and returns its path relative to the server, e.g. "upload/head/1000_1.jpg". */
	public synchronized String saveImage(String kind, long ownerId, byte[] data)
	{
		String path = "upload/" + kind + "/" + ownerId + "_" + (images.size() + 1) + ".jpg";
		images.put(path, data.clone());
		return path;
	}

	/** The bytes of an image kept by saveImage, or null. */
	public synchronized byte[] image(String path)
	{
		byte[] data = images.get(path);
		return data == null ? null : data.clone();
	}

	/** Makes two users friends (and drops any request between them). */
	public synchronized void makeFriends(long a, long b)
	{
		User ua = users.get(a);
		User ub = users.get(b);
		if (ua == null || ub == null || a == b)
		{
			throw new IllegalArgumentException("no such pair of users: " + a + ", " + b);
		}
		ua.friends.add(b);
		ub.friends.add(a);
		ua.askedBy.remove(b);
		ub.askedBy.remove(a);
	}

	/**
	 * Where other stands for me, in the codes of the app's contact list (AddAdrFriendsActivity): "0" friends, "1"
	 * me already asked other, "4" other asked me, "3" neither (can be asked).
	 */
	public synchronized String friendStatus(long me, long other)
	{
		User m = users.get(me);
		User o = users.get(other);
		if (m == null || o == null)
		{
			throw new IllegalArgumentException("no such user: " + (m == null ? me : other));
		}
		if (m.friends.contains(other))
		{
			return "0";
		}
		if (o.askedBy.contains(me))
		{
			return "1";
		}
		if (m.askedBy.contains(other))
		{
			return "4";
		}
		return "3";
	}
}
