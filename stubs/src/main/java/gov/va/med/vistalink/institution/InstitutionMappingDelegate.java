// Stand-in for VistaLink, which no registry serves: only what this project calls.
// In a server the deployed adapters fill the institution map; here registerInstitution does.
package gov.va.med.vistalink.institution;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class InstitutionMappingDelegate
{
	private static final Map<String, String> JNDI_NAMES = new ConcurrentHashMap<String, String>();

	public static void registerInstitution(String division, String jndiConnectorName)
	{
		JNDI_NAMES.put(division, jndiConnectorName);
	}

	public static String getJndiConnectorNameForInstitution(String division)
			throws InstitutionMapNotInitializedException, InstitutionMappingNotFoundException
	{
		if (JNDI_NAMES.isEmpty())
		{
			throw new InstitutionMapNotInitializedException("Institution map is not initialized");
		}
		String jndiConnectorName = JNDI_NAMES.get(division);
		if (jndiConnectorName == null)
		{
			throw new InstitutionMappingNotFoundException("No connector is mapped for division " + division);
		}
		return jndiConnectorName;
	}
}
