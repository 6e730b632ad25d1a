package generalClass;

/**
 * The game's role and server, set by the game before a purchase and read back by GameSDK.
 */
public class GameInfo {

	private String roleId;
	private String serverId;

	public void setRoleId(String roleId){
		this.roleId = roleId;
	}

	public String getRoleId(){
		return roleId;
	}

	public void setServerId(String serverId){
		this.serverId = serverId;
	}

	public String getServerId(){
		return serverId;
	}
}
