/*
 * Exposes the settings of a SIP_DEVICE_ENGINE node component as typed getters and setters over the
 * configuration parameter store inherited from NodeComponentViewImpl, each property bound to one
 * ConfigurationParameterKey. Most setters pass the value through checkLength or checkRange before
 * writing it with setOrPurgeConfigurationParameterValue. Integer properties are stored as strings,
 * and a null Integer is written as an empty string. Two getters substitute a fallback when the
 * stored value is empty, without writing it back. SIP servers are kept as a multi-valued key of
 * XML strings, each parsed into a SipServerInfo on read, and the whole list is replaced on write.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.SipServerInfo;
import com.mitebex.apex.model.engines.settings.SipEngineSettingService;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class SipDeviceEngineViewImpl extends NodeComponentViewImpl {

	final String DEFAULT_CALLIN_SCRIPT = "callin";
	/**
	 * Returned by getDefaultCallInContactScriptOrg whenever the stored organization is null or
	 * empty.
	 */
	final String DEFAULT_CALLIN_SCRIPT_ORG = "Default Company";
	
	public SipDeviceEngineViewImpl(){
		super();
		this.setType(ComponentType.SIP_DEVICE_ENGINE);
	}

	/**
	 * Bounds are 1 and 100, and the check runs before the write, so the stored value is only
	 * touched after checkLength has seen the input.
	 */
	public void setCallbackNumber(String number)
	{
		this.checkLength("Callback Number", number, 1, 100);
		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_CALLBACK_NUMBER,number);
	}

	public String getCallbackNumber()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_CALLBACK_NUMBER);
	}

	public void setDefaultPlayDateFormat(String dateFormat)
	{

		// Only a lower bound of 1 is given; the null upper bound leaves the length open-ended, the
		// same pattern used for the TTS type, personality, language, call-in script and codec
		// setters.
		this.checkLength("Default time/date format",dateFormat,1,null);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_PLAY_DATE_FORMAT, dateFormat);

	}

	public String getDefaultPlayDateFormat()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_PLAY_DATE_FORMAT);
	}

	public void setTTSEngineType(String type)
	{
		this.checkLength("TTS Engine Personality", type, 1, null);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_TYPE,type);

	}

	public String getTTSEngineType()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_TYPE);
	}

	public void setTTSEnginePersonality(String personality)
	{
		this.checkLength("TTS Engine Personality", personality, 1, null);
		
		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_PERSONALITY,personality);
	}

	public String getTTSEnginePersonality()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_PERSONALITY);
	}


	public void setTTSEngineServer(String server)
	{
		// Lower bound here is 0 rather than 1, so an empty server string passes the length check.
		this.checkLength("TTS Engine Server", server, 0, 100);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_SERVER,server);
	}

	public String getTTSEngineServer()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_SERVER);
	}

	public void setTTSEnginePort(Integer port)
	{
		// 1 to 65535 is the full range of valid TCP/UDP port numbers; a null port is checked, then
		// stored as an empty string.
		this.checkRange("TTS Engine Port", port, 1, 65535);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_TTS_ENGINE_PORT,
			(port != null ? port.toString() : ""));
	}

	public Integer getTTSEnginePort()
	{
		return getIntValue(ConfigurationParameterKey.SIP_TTS_ENGINE_PORT);
	}

	public void setTTSLibraryVersion(String version)
	{
		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_ATT_TTS_VERSION,version);
	}

	/**
	 * An empty stored version yields the name of SipEngineSettingService.AttTTSVersion.V10, so
	 * callers always get a version string; the fallback is returned only, not saved.
	 */
	public String getTTSLibraryVersion()
	{
		String result = getConfigurationParameterValue(ConfigurationParameterKey.SIP_ATT_TTS_VERSION);

		if (StringUtility.isEmptyString(result))
		{
			return SipEngineSettingService.AttTTSVersion.V10.getName();
		}
		else
		{
			return result;
		}
	}

	public void setASREngineName(String engineName)
	{
		this.checkLength("ASR Engine Name", engineName, 1, 100);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_ASR_ENGINE_NAME, engineName);
	}

	public String getASREngineName()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_ASR_ENGINE_NAME);
	}

	public void setDefaultInitialLanguage(String language)
	{
		this.checkLength("Default Initial Language", language, 1, null);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_INITIAL_LANGUAGE, language);
	}

	public String getDefaultInitialLanguage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_INITIAL_LANGUAGE);
	}

	public void setDefaultCallinContactScript(String script)
	{
		this.checkLength("Call-in Script", script, 1, null);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_CALLIN_CONTACT_SCRIPT, script);
	}

	public String getDefaultCallinContactScript()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_CALLIN_CONTACT_SCRIPT);
	}

/**
	 * Getter for Default Call In Contact Script Organization
	 *
	 * Default contact script organization to be used when a call comes in; falls back to "Default Company" when not set.
	 */
	public String getDefaultCallInContactScriptOrg(){

		// StringUtility.isEmptyString decides between the stored organization and the
		// DEFAULT_CALLIN_SCRIPT_ORG fallback, which is not persisted.
		String callin = getConfigurationParameterValue(ConfigurationParameterKey.SIP_DEFAULT_CALLIN_CONTACT_SCRIPT_ORG);

		if (StringUtility.isEmptyString(callin)) {
			callin =  DEFAULT_CALLIN_SCRIPT_ORG;
		}

		return callin;

	}

	public void setDefaultCallInContactScriptOrg(String defaultCallInContactScriptOrg)
	{
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.SIP_DEFAULT_CALLIN_CONTACT_SCRIPT_ORG,
				defaultCallInContactScriptOrg);
	}

	public void setCodec(String codec)
	{
		this.checkLength("Codec List", codec, 1, null);

		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_CODEC, codec);
	}

	public String getCodec()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.SIP_CODEC);
	}	
	
	/**
	 * Builds a new list on each call, one SipServerInfo per stored XML string, in the order
	 * getConfigValues returns them; edits to the returned list change nothing until passed to
	 * setSipServers.
	 */
	public List<SipServerInfo> getSipServers()
	{
		ArrayList<SipServerInfo> sipServers = new ArrayList<SipServerInfo>();

		List<String> xmlStrings	= getConfigValues(ConfigurationParameterKey.SIP_REGISTRATION_XML_DESCRIPTION);

		for (int i = 0; i < xmlStrings.size(); i++) 
		{
			sipServers.add (new SipServerInfo(xmlStrings.get(i)));
		}

		return sipServers;		
	}
	
	/**
	 * The purge runs first so the result replaces the stored servers instead of appending to them;
	 * an empty list leaves none stored. The argument must be non-null, since isEmpty is called on
	 * it after the purge.
	 */
	public void setSipServers(List<SipServerInfo> sipServers)
	{
		// Clear the list of existing SIP servers
		purgeSipServers();

		if ( ! sipServers.isEmpty() ) {

			// Write all of the SIP servers as XML strings
			for( int i = 0; i < sipServers.size(); i++  ) {

				SipServerInfo device = sipServers.get(i);
				// Each server is serialized with getValueXML and appended as one more value under
				// the same key, which getSipServers later parses back.
				addConfigValue(ConfigurationParameterKey.SIP_REGISTRATION_XML_DESCRIPTION, device.getValueXML());
			}
		}
	}

	public void purgeSipServers() {
		this.purgeConfigurationParameterValues(ConfigurationParameterKey.SIP_REGISTRATION_XML_DESCRIPTION);
	}

	/**
	 * Public wrapper over getConfigurationParameterValues, also used by getSipServers to read the
	 * raw XML strings.
	 */
	public List<String> getConfigValues(ConfigurationParameterKey key) {
		return getConfigurationParameterValues(key);
	}

	private void addConfigValue(ConfigurationParameterKey key, String value) {
		addValue(key, value);
	}

	public String getDefaultCallInScriptPackage()
	{
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE);
	}

	public void setDefaultCallInScriptPackage(String defaultCallInScriptPackage)
	{
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE, defaultCallInScriptPackage);
	}	
	
	public Integer getMachineSilence()
	{
		return getIntValue(ConfigurationParameterKey.SIP_MACHINE_SILENCE);
	}
	
	public void setMachineSilence( Integer machineSilence )
	{
		// Accepted range is 0 to 60000; null is stored as an empty string.
		this.checkRange("Machine Silence", machineSilence, 0, 60000);
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.SIP_MACHINE_SILENCE, 
				(machineSilence != null ?  machineSilence.toString() : "")
			);
	}
	
	public void setMaxInboundCall(Integer inbound)
	{
		// Caps incoming calls between 1 and 100 before storing.
		this.checkRange("Maximum Incoming Calls", inbound, 1, 100);
		this.setOrPurgeConfigurationParameterValue(ConfigurationParameterKey.SIP_MAX_INBOUND_CALL,
			(inbound != null ? inbound.toString() : ""));
	}

	public Integer getMaxInboundCall()
	{
		return getIntValue(ConfigurationParameterKey.SIP_MAX_INBOUND_CALL);
	}
	
	public Integer getSilenceThreshold()	
	{
		return getIntValue(ConfigurationParameterKey.SIP_SILENCE_THRESHOLD);
	}
	
	/**
	 * No range check here: any Integer is stored as its string form, and null as an empty string.
	 */
	public void setSilenceThreshold( Integer silenceThreshold ) {
		
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.SIP_SILENCE_THRESHOLD, 
				(silenceThreshold != null ?  silenceThreshold.toString() : ""));
	}
}
