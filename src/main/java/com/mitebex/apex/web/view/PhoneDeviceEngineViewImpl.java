package com.mitebex.apex.web.view;

import com.mitebex.apex.component.ComponentType;
import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.PhoneLine;
import com.mitebex.foundation.utility.StringUtility;

import java.util.ArrayList;
import java.util.List;

public class PhoneDeviceEngineViewImpl extends NodeComponentViewImpl {

	final String DEFAULT_CALLIN_SCRIPT = "callin";
	final String DEFAULT_CALLIN_SCRIPT_ORG = "Default Company";
	
	public PhoneDeviceEngineViewImpl(){
		super();
		this.setType(ComponentType.PHONE_DEVICE_ENGINE);
	}

	/**
	 * Getter for useVirtualPhone 
	 *
	 * The Use Virtual Phone flag indicates that this device will act as a virtual phone device.
	 */
	public boolean getUseVirtualPhone(){
		return this.isUseVirtualPhone();
	}
	
	/**
 	 * Getter for useVirtualPhone 
 	 *
 	 * The Use Virtual Phone flag indicates that this device will act as a virtual phone device.
 	 */
	public boolean isUseVirtualPhone(){
		Boolean value = getBooleanValue(ConfigurationParameterKey.PHONE_USE_VIRTUAL_PHONE);
		if ( null != value ) return value;
		this.setUseVirtualPhone(true);
		return true;
	}

	/**
 	 * Setter for Use Virtual Phone
 	 * 
 	 * The Use Virtual Phone flag indicates that this device will act as a virtual phone device.
 	 */
	public void setUseVirtualPhone( boolean useVirtualPhone ){
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_USE_VIRTUAL_PHONE, 
			Boolean.toString(useVirtualPhone)
		);
	}
	
	/**
	 * Getter for numberOfLines 
	 *
	 * The Number of phone lines available.
	 */
	public Integer getNumberOfLines(){
		return getIntValue(ConfigurationParameterKey.PHONE_NUMBER_OF_LINES);
	}
	
	/**
 	 * Setter for Number of Lines 
 	 *
 	 * The Number of phone lines available.
 	 */
	public void setNumberOfLines( Integer numberOfLines ){
		this.checkRange("Number Of Lines", numberOfLines, 1, null);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_NUMBER_OF_LINES, 
			(numberOfLines != null ?  numberOfLines.toString() : "")
		);
	}
	
	/**
	 * Getter for machineDetectThreshold 
	 *
	 * Call Progress: machine detection threshold.
	 */
	public Integer getMachineDetectThreshold(){
		return getIntValue(ConfigurationParameterKey.PHONE_MACHINE_DETECT_THRESHOLD);
	}
	
	/**
 	 * Setter for Machine Detext Threashold 
 	 *
 	 * Call Progress: machine detection threshold.
 	 */
	public void setMachineDetectThreshold( Integer machineDetectThreshold ){
		this.checkRange("Machine Detext Threashold", machineDetectThreshold, -1, null);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_MACHINE_DETECT_THRESHOLD, 
			(machineDetectThreshold != null ?  machineDetectThreshold.toString() : "")
		);
	}
	
	/**
	 * Getter for callbackNumber 
	 *
	 * The default number that the caller should call in order to reach the application.
	 */
	public String getCallbackNumber(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_CALLBACK_NUMBER);
	}
	
	/**
 	 * Setter for Call Back Number 
 	 *
 	 * The default number that the caller should call in order to reach the application.
 	 */
	public void setCallbackNumber( String callbackNumber ){
		this.checkLength("Call Back Number", callbackNumber, null, 25);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_CALLBACK_NUMBER, 
			callbackNumber
		);
	}
	
	/**
	 * Getter for defaultPlayDateFormat 
	 *
	 * Default date format for Date and DateTime variables.
	 */
	public String getDefaultPlayDateFormat(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_PLAY_DATE_FORMAT);
	}
	
	/**
 	 * Setter for Default Play Date Format 
 	 *
 	 * Default date format for Date and DateTime variables.
 	 */
	public void setDefaultPlayDateFormat( String defaultPlayDateFormat ){
		this.checkLength("Default Play Date Format", defaultPlayDateFormat, null, 50);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_DEFAULT_PLAY_DATE_FORMAT, 
			defaultPlayDateFormat
		);
	}
	
	/**
	 * Getter for globalCallProtocol 
	 *
	 * The global call protocol.
	 */
	public String getGlobalCallProtocol(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_GLOBAL_CALL_PROTOCOL);
	}
	
	/**
 	 * Setter for Global Call Protocol 
 	 *
 	 * The global call protocol.
 	 */
	public void setGlobalCallProtocol( String globalCallProtocol ){
		this.checkLength("Global Call Protocol", globalCallProtocol, null, 50);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_GLOBAL_CALL_PROTOCOL, 
			globalCallProtocol
		);
	}
	
	/**
	 * Getter for tTSEnginePersonality 
	 *
	 * The Personality (voice font) to be used by the Text-To-Speech engine.
	 */
	public String getTTSEnginePersonality(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_TTS_ENGINE_PERSONALITY);
	}
	
	/**
 	 * Setter for TTS Engine Personality 
 	 *
 	 * The Personality (voice font) to be used by the Text-To-Speech engine.
 	 */
	public void setTTSEnginePersonality( String ttsEnginePersonality ){
		this.checkLength("TTS Engine Personality", ttsEnginePersonality, null, 50);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_TTS_ENGINE_PERSONALITY, 
			ttsEnginePersonality
		);
	}
	
	/**
	 * Getter for aSREngineName 
	 *
	 * The ASR Engine name.
	 */
	public String getASREngineName(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_ASR_ENGINE_NAME);
	}
	
	/**
 	 * Setter for ASR Engine Name 
 	 *
 	 * The ASR Engine name.
 	 */
	public void setASREngineName( String asrEngineName ){
		this.checkLength("ASR Engine Name", asrEngineName, null, 50);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_ASR_ENGINE_NAME, 
			asrEngineName
		);
	}

	/**
	 * Getter for Default Call In Contact Script
	 * 
	 * Default contact script name to be used when a call comes in; falls back to "callin" when not set.
	 */
	public String getDefaultCallInContactScript(){

		String callin = getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT);

		if (StringUtility.isEmptyString(callin)) {
			callin =  DEFAULT_CALLIN_SCRIPT;
		}

		return callin;

	}

	public void setDefaultCallInContactScript(String defaultCallInContactScript)
	{
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT ,
				defaultCallInContactScript);
	}

	/**
	 * Getter for Default Call In Contact Script Organization
	 * 
	 * Default contact script organization to be used when a call comes in; falls back to "Default Company" when not set.
	 */
	public String getDefaultCallInContactScriptOrg(){

		String callin = getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT_ORG);

		if (StringUtility.isEmptyString(callin)) {
			callin =  DEFAULT_CALLIN_SCRIPT_ORG;
		}

		return callin;

	}

	public void setDefaultCallInContactScriptOrg(String defaultCallInContactScriptOrg)
	{
		this.setOrPurgeConfigurationParameterValue(
				ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_CONTACT_SCRIPT_ORG,
				defaultCallInContactScriptOrg);
	}

// Form for Default call-in script package
	public String getDefaultCallInScriptPackage(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE);
	}
	
	public void setDefaultCallInScriptPackage( String defaultCallInScriptPackage ){
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_DEFAULT_CALLIN_SCRIPT_PACKAGE, defaultCallInScriptPackage);
	}

// Form for Default initial language
	public String getDefaultInitialLanguage(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_LANGUAGE);
	}
	
	public void setDefaultInitialLanguage( String defaultInitialLanguage ){
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_LANGUAGE, defaultInitialLanguage);
	}
// Form for Default initial country
	public String getDefaultInitialCountry(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_COUNTRY);
	}
	
	public void setDefaultInitialCountry( String defaultInitialCountry ){
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_DEFAULT_INITIAL_COUNTRY, defaultInitialCountry);
	}

// Form for Default phone line class
	public String getDefaultPhoneLineClass(){
		return getConfigurationParameterValue(ConfigurationParameterKey.PHONE_DEFAULT_PHONE_LINE_CLASS);
	}
	
	public void setDefaultPhoneLineClass( String defaultPhoneLineClass ){
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_DEFAULT_PHONE_LINE_CLASS, defaultPhoneLineClass);
	}
// Form for Default Intercept Mode
	public Integer getInterceptModeFlag(){
		return getIntValue(ConfigurationParameterKey.PHONE_INTERCEPT_MODE_FLAG);
	}
	
	public void setInterceptModeFlag( Integer interceptModeFlag ){

		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_INTERCEPT_MODE_FLAG, 
			(interceptModeFlag != null ?  interceptModeFlag.toString() : "")
		);
	}
	
	
// Form for Default low2ring minimum
	public Integer getLow2RingMinimum(){
		return getIntValue(ConfigurationParameterKey.PHONE_LOW_2_RING_MINIMUM);
	}
	
	public void setLow2RingMinimum( Integer low2RingMinimum ){
		this.checkRange("Low 2 Ring Minumum", low2RingMinimum, 1, null);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_LOW_2_RING_MINIMUM, 
			(low2RingMinimum != null ?  low2RingMinimum.toString() : "")
		);
	}
	
	public Integer getLow2RingMinimumMillis(){
		Integer val = getIntValue(ConfigurationParameterKey.PHONE_LOW_2_RING_MINIMUM);
		return (val != null ? val * 10 : null);
	}
	
	public void setLow2RingMinimumMillis( Integer low2RingMinimum ){
		
		if ( low2RingMinimum != null ) {
			low2RingMinimum = low2RingMinimum / 10;
		}
		
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_LOW_2_RING_MINIMUM, 
			(low2RingMinimum != null ?  low2RingMinimum.toString() : "")
		);
	}
	
	
	// Form for Default maximum answer
	public Integer getMaximumAnswer(){
		return getIntValue(ConfigurationParameterKey.PHONE_MAXIMUM_ANSWER);
	}
	
	public void setMaximumAnswer( Integer maximumAnswer ){
		this.checkRange("Maximum Answer", maximumAnswer, 1, null);
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_MAXIMUM_ANSWER, 
			(maximumAnswer != null ?  maximumAnswer.toString() : "")
		);
	}
	
	// Form for Default answer deglitcher
	public Integer getAnswerDeglitcher(){
		return getIntValue(ConfigurationParameterKey.PHONE_ANSWER_DEGLITCHER);
	}
	
	public void setAnswerDeglitcher( Integer answerDeglitcher ){
		
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_ANSWER_DEGLITCHER, 
			(answerDeglitcher != null ?  answerDeglitcher.toString() : "")
		); 
	}
	
	public Integer getAnswerDeglitcherMillis(){
		Integer val = getIntValue(ConfigurationParameterKey.PHONE_ANSWER_DEGLITCHER);
		return (val != null ? val * 10 : null);
	}
	
	public void setAnswerDeglitcherMillis( Integer answerDeglitcher ){
		
		if ( answerDeglitcher != null ) {
			answerDeglitcher = answerDeglitcher / 10;
		}
		
		this.setOrPurgeConfigurationParameterValue(
			ConfigurationParameterKey.PHONE_ANSWER_DEGLITCHER, 
			(answerDeglitcher != null ?  answerDeglitcher.toString() : "")
		);
	}

	// Methods for lines - parsing data from XML 
	
	public List<PhoneLine> getPhoneLines() {
	
		ArrayList<PhoneLine> phoneLines = new ArrayList<PhoneLine>();

		List<String> xmlStrings	= getConfigValues(ConfigurationParameterKey.PHONE_LINE_XML_DESCRIPTION);
		
		for (int i = 0; i < xmlStrings.size(); i++) {
			phoneLines.add (new PhoneLine(xmlStrings.get(i)));
		}
		
		return phoneLines;
	}

	public void purgePhoneLines() {
		this.purgeConfigurationParameterValues(ConfigurationParameterKey.PHONE_LINE_XML_DESCRIPTION);
	}

	public void setPhoneLines(List<PhoneLine> phoneLines){
		
		// Clear the list of existing lines
		purgePhoneLines();
		
		if ( ! phoneLines.isEmpty() ) {
		
			// Write all of the lines as XML strings
			for( int i = 0; i < phoneLines.size(); i++  ) {
		
				PhoneLine line = phoneLines.get(i);
				addConfigValue(ConfigurationParameterKey.PHONE_LINE_XML_DESCRIPTION, line.getValueXML());
			}
		}
		
		// Set Number of Lines and Maximum thread count on the engine
		this.setNumberOfLines(phoneLines.size());
		this.setMaximumThreadCount(phoneLines.size());
	}	

	private List<String> getConfigValues(ConfigurationParameterKey key) {
		return getConfigurationParameterValues(key);
	}
	
	private void addConfigValue(ConfigurationParameterKey key, String value) {
		addValue(key, value);
	}

	public void createDefaultLines(Integer numberOfLines){

		List<PhoneLine> phoneLines = new ArrayList<PhoneLine>();

		for (int i = 0; i < numberOfLines; i++) {

			PhoneLine tempLine = new PhoneLine();
			tempLine.setLineNumber(i+1);
			tempLine.setInitialLanguage(this.getDefaultInitialLanguage());
			tempLine.setCallinContactScript(this.getDefaultCallInContactScript());
			tempLine.setCallinScriptPackage(this.getDefaultCallInScriptPackage());
			tempLine.setInitialCountry(this.getDefaultInitialCountry() );
			tempLine.setPhoneLineClass(this.getDefaultPhoneLineClass());

			phoneLines.add(tempLine );
		}
		
		if ( ! phoneLines.isEmpty() ) {
			// Create all lines, and save
			this.setPhoneLines(phoneLines);
		}
	}
}
