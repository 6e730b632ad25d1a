package generalClass;

import android.content.Context;

/**
 * Looks up a resource id by its type and name in the app's own package, so the SDK code needs no
 * generated R class. Returns 0 when there is no such resource.
 */
public class MResource {

	public static int getIdByName(Context context, String type, String name){
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
