/*
 * Holds the current app, install, member and community identities and answers where a message
 * stands relative to them. The constructor reads the "configuration", "installId", "member" and
 * "memberCommunity" entries of the modvars map. If an entry is missing, its field stays null or
 * its list stays empty. The public checks compare a MessagingData's source or target address data
 * with these identities. isOutGoing decides which side the app and install checks examine.
 */
package galnofen.android.messaging.impl;

import java.util.ArrayList;
import java.util.HashMap;

import galnofen.android.impl.util.JsonHelper;
import galnofen.android.impl.vars.Modvars;
import galnofen.android.messaging.AddressType;

import org.json.JSONArray;

/**
 * Message event context.
 * 
 *
 */
public class MessagingEventContext {

	private String appId;
	private String installId;
	private String memberId;
	/**
	 * Filled once in the constructor and later returned directly by its getter, so callers share
	 * and can change this list.
	 */
	private ArrayList<String> memberCommunityIds;

	public MessagingEventContext(HashMap<String, Modvars> modvars) {
		this.memberCommunityIds = new ArrayList<String>();
		this.setModvars(modvars);
	}

	private void setModvars(HashMap<String, Modvars> modvars) {
		Modvars installInstanceModvars = modvars.get("installId");
		Modvars memberModvars = modvars.get("member");
		Modvars configModvars = modvars.get("configuration");
		Modvars memberCommunityModvars = modvars.get("memberCommunity");

		if (configModvars != null) {
			this.appId = JsonHelper.traverse(configModvars.getValues(), "appId").asString(null);
		}
		if (installInstanceModvars != null) {
			this.installId = JsonHelper.traverse(installInstanceModvars.getValues(), "installId").asString(null);
		}
		if (memberModvars != null) {
			this.memberId = JsonHelper.traverse(memberModvars.getValues(), "id").asString(null);
		}
		if (memberCommunityModvars != null) {
			JSONArray array = JsonHelper.traverse(memberCommunityModvars.getValues(), "ids").asJSONArray(null);
			if (array != null) {
				for (int i = 0; i < array.length(); i++) {
					String communityId = array.optString(i);
					if (communityId != null) {
						this.memberCommunityIds.add(communityId);
					}
				}
			}
		}
	}

	private boolean validateAppSrc(MessagingData data) {
		String appId = data.getSrcAddressData().getAppId();
		// A message without an app id on its source passes; otherwise it must equal the context's
		// app id, and a null context app id then fails.
		return appId != null ? appId.equals(this.getAppId()) : true;
	}

	private boolean validateAppTgt(MessagingData data) {
		String appId = data.getTgtAddressData().getAppId();
		return appId != null ? appId.equals(this.getAppId()) : true;
	}

	private boolean validateChannelTgt(MessagingData data) {
		// A channel target counts with no identity comparison at all.
		return data.getTgtAddressData().getType() == AddressType.Channel;
	}

	private boolean validateInstallInstanceSrc(MessagingData data) {
		AddressType type = data.getSrcAddressData().getType();
		String installInstance = data.getSrcAddressData().getInstallId();
		return type == AddressType.InstallInstance && installInstance.equals(this.getInstallId());
	}

	private boolean validateInstallInstanceTgt(MessagingData data) {
		AddressType type = data.getTgtAddressData().getType();
		String installInstance = data.getTgtAddressData().getInstallId();
		return type == AddressType.InstallInstance && installInstance.equals(this.getInstallId());
	}

	private boolean validateInstallSrc(MessagingData data) {
		String installId = data.getSrcAddressData().getInstallId();
		return installId != null ? installId.equals(this.getInstallId()) : true;
	}

	private boolean validateInstallTgt(MessagingData data) {
		String installId = data.getTgtAddressData().getInstallId();
		return installId != null ? installId.equals(this.getInstallId()) : true;
	}

	private boolean validateMemberGroupTgt(MessagingData data) {
		AddressType type = data.getTgtAddressData().getType();
		String communityId = data.getTgtAddressData().getAddressId();
		// Passes only for a community target whose address id is among the ids read from
		// "memberCommunity".
		return type == AddressType.Community && this.getCurrentMemberCommunityIds().contains(communityId);
	}

	private boolean validateMemberSrc(MessagingData data) {
		AddressType type = data.getSrcAddressData().getType();
		String memberId = data.getSrcAddressData().getMemberId();
		// When the context has no member id, equals(null) is false, so no message counts as coming
		// from this member.
		return type == AddressType.Member && memberId.equals(this.getCurrentMemberId());
	}

	private boolean validateMemberTgt(MessagingData data) {
		AddressType type = data.getTgtAddressData().getType();
		String memberId = data.getTgtAddressData().getMemberId();
		return type == AddressType.Member && memberId.equals(this.getCurrentMemberId());
	}

	public String getAppId() {
		return this.appId;
	}

	public ArrayList<String> getCurrentMemberCommunityIds() {
		return this.memberCommunityIds;
	}

	public String getCurrentMemberId() {
		return this.memberId;
	}

	public String getInstallId() {
		return this.installId;
	}

	public boolean isForApp(MessagingData data) {
		// For an outgoing message the source's app id is checked, otherwise the target's. For
		// example, a message from member "m1" with the context member "m1" is outgoing, so only
		// its source app id matters.
		return this.isOutGoing(data) ? this.validateAppSrc(data) : this.validateAppTgt(data);
	}

	public boolean isForAppAndInstallId(MessagingData data) {
		return this.isForApp(data) && this.isForInstall(data);
	}

	public boolean isForInstall(MessagingData data) {
		return this.isOutGoing(data) ? this.validateInstallSrc(data) : this.validateInstallTgt(data);
	}

	/**
	 * Only a member or install-instance source matching this context counts as outgoing, and every
	 * other source type yields false.
	 */
	public boolean isOutGoing(MessagingData data) {
		boolean result = false;
		AddressType type = data.getSrcAddressData().getType();
		switch (type) {
		case Member: {
			result = this.validateMemberSrc(data);
			break;
		}
		case InstallInstance: {
			result = this.validateInstallInstanceSrc(data);
			break;
		}
		default: {
			break;
		}
		}
		return result;
	}

	public boolean isTargetedDevice(MessagingData data) {
		// Evaluated left to right and stops at the first match. A message counts if this device's
		// member or install instance is its source or target, or if it targets one of the member's
		// communities or any channel.
		return this.validateMemberSrc(data) || this.validateMemberTgt(data) || this.validateInstallInstanceSrc(data)
				|| this.validateInstallInstanceTgt(data) || this.validateMemberGroupTgt(data) || this.validateChannelTgt(data);
	}

}
