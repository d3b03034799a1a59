/*
 * Holds a fixed-capacity list of friends as parallel arrays: slot i of ids, names, pictures and
 * genders describes one friend, and totalFriend counts the filled slots from 0 upward. inputData
 * appends a friend by encoding its strings to bytes, and the getters decode those bytes back to
 * strings. The copying constructor grows capacity by carrying existing slots into larger arrays.
 */
package com.daldavel.sns;

public class SnsFriendInfo {
	private long[]		ids;
	private byte[][]	names;
	private byte[][]	pictures;
	private byte[][]	genders;
	
	private int			totalFriend;
	/**
	 * Used only when inputData encodes; AnsiToUTF always decodes as EUC-KR, whatever this field
	 * holds.
	 */
	private String		textEncoding	= "EUC-KR";
	
	/**
	 * limit fixes capacity for good; once totalFriend reaches it, inputData stores nothing more.
	 */
	public SnsFriendInfo(int limit)
	{
		ids 		= new long[limit];
		names 		= new byte[limit][];
		pictures 	= new byte[limit][];
		genders 	= new byte[limit][];
		this.totalFriend = 0;
	}
	
	/**
	 * Capacity is the source count plus friend, so 3 stored plus 5 gives 8 slots; the byte arrays
	 * are shared with the source rather than cloned.
	 */
	public SnsFriendInfo(SnsFriendInfo snsFriendInfo, int friend)
	{
		friend += snsFriendInfo.totalFriend;
		ids 		= new long[friend];
		names 		= new byte[friend][];
		pictures 	= new byte[friend][];
		genders 	= new byte[friend][];
		
		for (int i = 0; i < snsFriendInfo.totalFriend; i++) 
		{
			this.ids[i] = snsFriendInfo.ids[i];
			this.names[i] = snsFriendInfo.names[i];
			this.pictures[i] = snsFriendInfo.pictures[i];
			this.genders[i] = snsFriendInfo.genders[i];
		}
		
		this.totalFriend = snsFriendInfo.totalFriend; 
	}

	/**
	 * Decodes as EUC-KR, re-encodes with the platform default charset, then decodes those bytes as
	 * UTF-8; returns null if any step throws.
	 */
	public String AnsiToUTF(byte[] temp) {
		String utf8 = null;
		try {
			String euckr = new String(temp, "EUC-KR");
			utf8 = new String(euckr.getBytes(), "UTF-8");
		} catch (Exception e) {
			e.printStackTrace();
		}
		return utf8;
	}

	public String getGender(int index) {
		return AnsiToUTF(genders[index]);
	}

	public long getId(int index) {
		return ids[index];
	}

	public String getName(int index) {
		return AnsiToUTF(names[index]);
	}

	public String getPicture(int index) {
		return AnsiToUTF(pictures[index]);
	}

	public int getTotalFriend() {
		return totalFriend;
	}

	/**
	 * Stores at the next free slot, encoded with textEncoding, then advances the count. A friend
	 * that cannot be stored (a null field, or no free slot) is not counted.
	 */
	public void inputData(long id, String name, String picture, String gender) {
		try {

			// If a later line throws, this slot stays partly written but uncounted, and the next
			// call overwrites it.
			ids[totalFriend] = id;
			names[totalFriend] = name.getBytes(textEncoding);
			pictures[totalFriend] = picture.getBytes(textEncoding);
			genders[totalFriend] = gender.getBytes(textEncoding);
			
			totalFriend++;
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
