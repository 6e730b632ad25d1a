package statistic;

/**
 * The advertising id the game was started with (intent extra "adid"). GameSDK sends it in the
 * extra of each request until a login succeeds, then clears it.
 */
public class Statistic {

	private String adid = "";

	public void setAdid(String adid){
		this.adid = adid;
	}

	public String getAdid(){
		return adid;
	}

	public void clearAdid(){
		adid = "";
	}
}
