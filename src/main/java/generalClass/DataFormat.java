package generalClass;

import java.util.HashMap;

/**
 * Checks the fields of the login screens before GameSDK posts them. A failed check names the
 * field with GameSDK.setErrorParam; its message is the string "<field>Error".
 * Accounts and passwords are 6 to 20 letters or digits.
 */
public class DataFormat {

	/** The params that have a rule, in the order they are checked. */
	private static final String[] RULE_PARAMS = {"gameacc", "pwd", "oldPassword", "newPassword", "repeatNewPassword"};
	private static final String ACCOUNT_RULE = "[A-Za-z0-9]{6,20}";
	private static final String PASSWORD_RULE = "[A-Za-z0-9]{6,20}";

	private GameSDK gameSDK;
	private HashMap<String, String> validParam = new HashMap<String, String>();

	public void setGameSDK(GameSDK gameSDK){
		this.gameSDK = gameSDK;
	}

	public void setValidParam(HashMap<String, String> validParam){
		this.validParam = validParam;
	}

	public boolean isFormatValid(){
		for(String param : RULE_PARAMS){
			if(!validParam.containsKey(param)){
				continue;
			}
			String value = validParam.get(param);
			String rule = "gameacc".equals(param) ? ACCOUNT_RULE : PASSWORD_RULE;
			if(value == null || !value.matches(rule)){
				gameSDK.setErrorParam(param);
				return false;
			}
		}
		return true;
	}

	public boolean isFormatValid(String pwd, String pwdCheck){
		if(pwd == null || !pwd.equals(pwdCheck)){
			gameSDK.setErrorParam("repeatNewPassword");
			return false;
		}
		return isFormatValid();
	}

	public boolean isPasswordEqualRepeatPassword(String pwd, String pwdCheck){
		if(pwd == null || !pwd.equals(pwdCheck)){
			gameSDK.setErrorParam("repeatPassword");
			return false;
		}
		return true;
	}
}
