// Stand-in for the app's server: chat rooms and chat profiles, kept in memory (seeded from the data folder).
package server;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

final class ChatRooms
{
	static final class Message
	{
		long id;
		String uid, userName, text;
		long timestamp;
	}

	static final class Profile
	{
		String displayName = "", message = "", picture = "";
	}

	private final Map<String, List<Message>> rooms = new HashMap<>();
	private final Map<String, Profile> profiles = new HashMap<>();
	private long nextId = 1000;

	ChatRooms(StandInData data)
	{
		long now = System.currentTimeMillis();
		for (StandInData.ChatUser u : data.chatUsers)
		{
			Profile p = new Profile();
			p.displayName = u.user;
			p.message = u.message;
			p.picture = "{base}/images/" + u.avatar;
			profiles.put(u.user, p);
		}
		for (StandInData.ChatSeed s : data.chat)
			add(s.room, s.user, s.user, s.text, now - s.minutesAgo * 60000L);
	}

	synchronized Message add(String room, String uid, String userName, String text, long timestamp)
	{
		Message m = new Message();
		m.id = nextId++;
		m.uid = uid;
		m.userName = userName;
		m.text = text;
		m.timestamp = timestamp;
		rooms.computeIfAbsent(room, k -> new ArrayList<>()).add(m);
		return m;
	}

	/** The newest messages after afterId, at most max, oldest first. */
	synchronized List<Message> after(String room, long afterId, int max)
	{
		List<Message> newer = new ArrayList<>();
		for (Message m : rooms.getOrDefault(room, new ArrayList<>()))
		{
			if (m.id > afterId)
				newer.add(m);
		}
		return new ArrayList<>(newer.subList(Math.max(0, newer.size() - max), newer.size()));
	}

	synchronized int count(String room)
	{
		return rooms.getOrDefault(room, new ArrayList<>()).size();
	}

	synchronized Profile profile(String uid)
	{
		Profile p = profiles.get(uid);
		return p != null ? p : new Profile();
	}

	synchronized void saveProfile(String uid, String displayName, String message, String picture)
	{
		Profile p = profiles.computeIfAbsent(uid, k -> new Profile());
		if (displayName != null)
			p.displayName = displayName;
		if (message != null)
			p.message = message;
		if (picture != null)
			p.picture = picture;
	}
}
