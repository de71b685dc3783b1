/*
 * Wraps a map of virtual machine properties whose keys are strings fetched from native code at
 * class load, with typed getters that cast the map's entries. A nested user-data map holds
 * per-user values; it is created on the first non-null set and removed from the outer map once
 * emptied. Enablement combines a system value stored directly in the map with a user override
 * stored in the user data, each coerced to a Boolean.
 */
package apple.util;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;

/**
 * Provides information about a Java virtual machine.
 */
public class JavaVMInfo implements Serializable {
	/**
	 * These integer codes are used only to fetch key strings from native code; the map itself is
	 * keyed by the returned strings.
	 */
	private static final int kVMInfoName = 2000,
						 kVMInfoBundleID = 2001,
						 kVMInfoVersion = 2002,
						 kVMInfoPlatformVersion = 2003,
						 kVMInfoArchitecture = 2004,
						 kVMInfoHomePath = 2005,
						 kVMInfoEnabled = 2006,
						 kVMInfoUserData = 2007;
					
	/**
	 * Resolved once during class initialization; if the native method is not available, the class
	 * fails to initialize.
	 */
	private static final String 
			VMINFO_NAME     = getNativeStringKeyFor(kVMInfoName),
			VMINFO_BUNDLEID = getNativeStringKeyFor(kVMInfoBundleID),
			VMINFO_VERSION  = getNativeStringKeyFor(kVMInfoVersion),
			VMINFO_PLATFORM_VERSION = getNativeStringKeyFor(kVMInfoPlatformVersion),
			VMINFO_ARCHITECTURE     = getNativeStringKeyFor(kVMInfoArchitecture),
			VMINFO_HOME_PATH        = getNativeStringKeyFor(kVMInfoHomePath),
			VMINFO_ENABLED          = getNativeStringKeyFor(kVMInfoEnabled),
			VMINFO_USER_DATA        = getNativeStringKeyFor(kVMInfoUserData);

	/**
	 * The given map is stored without copying; setUserData and setEnabled change it in place, and
	 * getRawInfo exposes those changes.
	 */
	private final Map vmInfo;
	protected JavaVMInfo(Map vminfo) {
		vmInfo = vminfo;
	}

	private static native String getNativeStringKeyFor(int key);
	
	public String getName()          { return (String) vmInfo.get(VMINFO_NAME); }
	
	public String getBundleID()         { return (String) vmInfo.get(VMINFO_BUNDLEID); }
	
	public String getVersion()          { return (String) vmInfo.get(VMINFO_VERSION); }
	
	
	public String getPlatformVersion() { return (String) vmInfo.get(VMINFO_PLATFORM_VERSION); }
	
	/* architecture for which to run this VM */
	public String getArchitecture()     { return (String) vmInfo.get(VMINFO_ARCHITECTURE); }
	
	/* proposed path to JRE_HOME; calling code should normalize */
	public String getHomePath()         { return (String) vmInfo.get(VMINFO_HOME_PATH); }

	/**
	 * Throws ClassCastException if the user-data entry is present but not a Map.
	 */
	Map getUserData(){ return (Map) vmInfo.get( VMINFO_USER_DATA ); }
	public boolean hasUserData(){ return getUserData() != null; }
	
	public Object getUserData( String key ) { 
		final Map userData = getUserData();
		if( userData == null ) return null;
		return userData.get(key);
	}
	
	/**
	 * A null value removes the key. A new map is stored only if it ends up non-empty, and an
	 * emptied map is dropped, so hasUserData turns false.
	 */
	public void setUserData( String key, Object value ){
		Map userData = getUserData();
		
		if( userData == null ) {
			userData = new HashMap();
		}
		
		if( value == null ) userData.remove(key);
		else                userData.put(key, value);
		
		if( userData.size() == 0 )
			 vmInfo.remove(VMINFO_USER_DATA);
		else vmInfo.put(VMINFO_USER_DATA, userData);
	}
	
	/** (optional, may be null): the "root" setting of enablement. */
	Boolean isSystemEnabled()    { return coerceToBoolean(vmInfo.get(VMINFO_ENABLED)); }
	
	/** (optional, may be null): the "user" setting of enablement; settable. */
	Boolean isUserEnabled()      { return coerceToBoolean(getUserData( VMINFO_ENABLED )); }
	
	/** The user setting wins over the system setting; enabled if neither is set. */
	public boolean isEnabled(){ 
		// The user value wins whenever it is set: system false with user 1 gives true, system
		// false with no user value gives false, and neither set gives true.
		final Boolean s = isSystemEnabled();
		final Boolean u = isUserEnabled();
		if( s == null ){  if(u == null) return true; else return u.booleanValue(); } else
		if( u == null ){                                return s.booleanValue(); } else 
										return u.booleanValue();
	}
	
	/**
	 * Stores an override only when it differs from the default: system true then setEnabled(false)
	 * stores 0, and a later setEnabled(true) clears it. With no system value the default is true,
	 * so true clears the override and false stores 0.
	 */
	public void setEnabled( boolean state ){
		final Boolean s = isSystemEnabled();
		
		if( s != null ){
			if( state == s.booleanValue() ){
				setUserData( VMINFO_ENABLED, null );
			} else {
				setUserData( VMINFO_ENABLED, state? new Integer(1): new Integer(0) );
			}
		} else {
			setUserData( VMINFO_ENABLED, state? null: new Integer(0) );
		}
	}
	
	protected Map  getRawInfo(){ return vmInfo; }

	public String toString() { return "\nJavaVM [" + getName() + ", " + getVersion() + "/" + getArchitecture() + " (" + getBundleID() + ", " + getHomePath() + ")]"; }
	
	/**
	 * Any non-zero Number is true; other objects go through their string form, where only a
	 * case-insensitive "true" gives true, so "yes" gives false.
	 */
	static Boolean coerceToBoolean( final Object value ){
		if( value == null ) return null;
		if( value instanceof Boolean ) return (Boolean) value; else
		if( value instanceof Number )  return ((Number)value).intValue() == 0? Boolean.FALSE: Boolean.TRUE;
		return Boolean.parseBoolean( value + "" );
	}
}
