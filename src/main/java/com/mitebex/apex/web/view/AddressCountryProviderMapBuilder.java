/*
 * Builds display strings from provider configuration: a JavaScript-style object literal, keyed by
 * service provider id, of source addresses and short-code-compliance flags, and a comma-joined
 * list of configured SMPP source addresses. For each service provider, an ExtractorVisitor fills
 * two maps shared across that provider's protocol providers. Addresses are joined into strings,
 * while compliance flags are collected as lists and later collapsed by flattenShortCodeResults
 * into one value per key.
 */
package com.mitebex.apex.web.view;

import com.mitebex.apex.model.config.ConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameter;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterKey;
import com.mitebex.apex.model.config.QualifiedConfigurationParameterMap;
import com.mitebex.apex.model.engines.providers.HttpClientServiceProvider;
import com.mitebex.apex.model.engines.providers.HttpClientXMSmsServiceProvider;
import com.mitebex.apex.model.engines.providers.HttpSmsRouteOverride;
import com.mitebex.apex.model.engines.providers.OrgUserServiceProvider;
import com.mitebex.apex.model.engines.providers.ProtocolServiceProviderImpl;
import com.mitebex.apex.model.engines.providers.ProviderVisitor;
import com.mitebex.apex.model.engines.providers.SmppRouteOverride;
import com.mitebex.apex.model.engines.providers.SmppServiceProvider;
import com.mitebex.apex.web.services.ConfigurationService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AddressCountryProviderMapBuilder
{
    public AddressCountryProviderMapBuilder()
    {
    }

    /**
     * Example: provider 7 yielding address "123" and compliance TRUE gives {7:
     * {EMPTY_COUNTRY_CODE: "123",SHORT_CODE_COMP: "TRUE"}}. Key order follows HashMap iteration,
     * so it is not fixed.
     */
    public String getJavascriptMap(List<OrgUserServiceProvider> serviceProviders)
    {
        StringBuilder result = new StringBuilder("{");

        for (OrgUserServiceProvider serviceProvider: serviceProviders)
        {
            // Both maps are fresh for each service provider, so values never leak between
            // providers.
            Map<String, StringBuilder> basicResults = new HashMap<String, StringBuilder>();
            Map<String, List<String>> shortCodeResults = new HashMap<String, List<String>>();

            List protocolProviders = serviceProvider.getProtocolProviders();
            for (Object protocolProvider: protocolProviders)
            {
                // Each protocol provider must be a ProtocolServiceProviderImpl; any other type
                // fails this cast with a ClassCastException.
                ProtocolServiceProviderImpl provider = (ProtocolServiceProviderImpl)protocolProvider;
                provider.accept(new ExtractorVisitor(basicResults, shortCodeResults));
            }

            // Providers that contribute no addresses or flags are left out of the output entirely,
            // not written as empty objects.
            if (basicResults.isEmpty() && shortCodeResults.isEmpty())
            {
                continue;
            }

            flattenShortCodeResults(shortCodeResults, basicResults);

            result.append(serviceProvider.getId()).append(": {");
            for (Map.Entry<String, StringBuilder> entry : basicResults.entrySet())
            {
                result.append(entry.getKey()).append(": \"").append(entry.getValue().toString()).append("\",");
            }
            result.append("},");
        }

        result.append("}");

        // Every entry and every provider object is written with a trailing comma; this strips each
        // comma that sits directly before a closing brace.
        return result.toString().replaceAll(",}", "}");
    }

    /**
     * Collects the value of every configuration entry whose parameter key is SMPP_SOURCE_ADDRESS,
     * joined with ", " in the map's iteration order. It returns an empty string when there are
     * none.
     */
    public String getDefaultSourceAddress(ConfigurationService confService)
    {
        StringBuilder engineDefaultsBuilder = new StringBuilder();
        QualifiedConfigurationParameterMap map = confService.getAllConfiguration();
        for (Map.Entry<QualifiedConfigurationParameterKey, QualifiedConfigurationParameter> entry : map.entrySet())
        {
            if (entry.getKey().getParameterKey() == ConfigurationParameterKey.SMPP_SOURCE_ADDRESS)
            {
                if (engineDefaultsBuilder.length() > 0)
                {
                    engineDefaultsBuilder.append(", ");
                }
                engineDefaultsBuilder.append(entry.getValue().getValue());
            }
        }

        return engineDefaultsBuilder.toString();
    }

    /**
     * Collapses each compliance list to a single string. The first value is stored, a stored
     * "FALSE" is replaced by the next value, and a stored "TRUE" is kept, so the result is "TRUE"
     * if any entry is TRUE. Example: [FALSE, TRUE, FALSE] gives TRUE. Short-code keys never clash
     * with address keys, so the stored entry starts out null.
     */
    private void flattenShortCodeResults(Map<String, List<String>> shortCodeResults, Map<String, StringBuilder> basicResults)
    {
        for (Map.Entry<String, List<String>> shortCodeEntry : shortCodeResults.entrySet())
        {
            for (String value: shortCodeEntry.getValue())
            {
                if (basicResults.get(shortCodeEntry.getKey()) == null
                    || (basicResults.get(shortCodeEntry.getKey()) != null && basicResults.get(shortCodeEntry.getKey()).toString().equals("FALSE")))
                {
                    basicResults.put(shortCodeEntry.getKey(), new StringBuilder(value));
                }
            }
        }
    }

    /**
     * Visitor that writes one provider's data into the two maps it was given. Only SMPP providers
     * and XMSms HTTP providers contribute.
     */
    private static class ExtractorVisitor implements ProviderVisitor
    {
        private final Map<String, StringBuilder> basicResults;
        private final Map<String, List<String>> shortCodeResults;

        public ExtractorVisitor(Map<String, StringBuilder> basicResults, Map<String, List<String>> shortCodeResults)
        {
            this.basicResults = basicResults;
            this.shortCodeResults = shortCodeResults;
        }

        /**
         * Other protocol provider types add nothing.
         */
        public void visit(ProtocolServiceProviderImpl provider)
        {
        }

        public void visit(SmppServiceProvider provider)
        {
            String defaultAddress = provider.getSourceAddress();
            appendBasic("EMPTY_COUNTRY_CODE",(defaultAddress == null) ? "" : defaultAddress);
            // A compliance of "NONE" maps to "FALSE", and any other value maps to "TRUE".
            appendShortCode("SHORT_CODE_COMP",provider.getShortCodeCompliance().equals("NONE") ? "FALSE" : "TRUE");

            List<SmppRouteOverride> countryOverrides = provider.getRouteOverrides();
            for (SmppRouteOverride countryOverride : countryOverrides)
            {
                // An override address is added only when set, but an override compliance flag is
                // appended for every override.
                if (countryOverride.getSourceAddress() != null)
                {
                    appendBasic("OVERRIDE_ADDRESS_" + countryOverride.getCountryCode(), countryOverride.getSourceAddress());
                }
                appendShortCode("OVERRIDE_SHORT_CODE_COMP_" + countryOverride.getCountryCode(),countryOverride.getShortCodeCompliance().equals("NONE") ? "FALSE" : "TRUE");
            }
        }

        public void visit(HttpClientServiceProvider provider)
        {
            // HTTP providers of any other subtype contribute nothing.
            if (provider instanceof HttpClientXMSmsServiceProvider)
            {
                HttpClientXMSmsServiceProvider smsProvider = (HttpClientXMSmsServiceProvider)provider;

                String defaultAddress = smsProvider.getFrom();
                appendBasic("EMPTY_COUNTRY_CODE", (defaultAddress == null) ? "" : defaultAddress);
                appendShortCode("SHORT_CODE_COMP", smsProvider.getShortCodeCompliance().equals("NONE") ? "FALSE" : "TRUE");

                List<HttpSmsRouteOverride> countryOverrides = smsProvider.getRouteOverrides();
                for (HttpSmsRouteOverride countryOverride : countryOverrides)
                {
                    if (countryOverride.getSourceAddress() != null)
                    {
                        appendBasic("OVERRIDE_ADDRESS_" + countryOverride.getCountryCode(), countryOverride.getSourceAddress());
                    }

                    appendShortCode("OVERRIDE_SHORT_CODE_COMP_" + countryOverride.getCountryCode(), countryOverride.getShortCodeCompliance().equals("NONE") ? "FALSE" : "TRUE");
                }
            }
        }

        /**
         * Joins repeated values for a key with ", ", so addresses "A" then "B" become "A, B". A
         * null default address is stored as "", which still adds a separator.
         */
        private void appendBasic(String key, String data)
        {
            if (basicResults.get(key) == null)
            {
                basicResults.put(key, new StringBuilder());
            }
            else
            {
                basicResults.get(key).append(", ");
            }

            basicResults.get(key).append(data);
        }

        /**
         * Override keys rely on SHORT_CODE_COMP already holding a list, which holds because each
         * visit appends the default flag before any override.
         */
        private void appendShortCode(String key, String data)
        {
            if (shortCodeResults.get(key) == null)
            {
                shortCodeResults.put(key, new ArrayList<String>());
            }

            // When appending an override and the default compliance list is longer, first copy the
            // earlier default compliance values into the override list
            if (!key.equals("SHORT_CODE_COMP") && shortCodeResults.get("SHORT_CODE_COMP").size() > shortCodeResults.get(key).size() + 1)
            {
                // Example: SHORT_CODE_COMP is [FALSE, TRUE, FALSE] and a US override list is
                // empty. The loop copies indexes 0 and 1, giving [FALSE, TRUE], and then the
                // override value is added, so each position matches one provider.
                for (int i = shortCodeResults.get(key).size(); i < shortCodeResults.get("SHORT_CODE_COMP").size() - 1; i++)
                {
                    shortCodeResults.get(key).add(shortCodeResults.get("SHORT_CODE_COMP").get(i));
                }
            }

            shortCodeResults.get(key).add(data);
        }
    }
}
