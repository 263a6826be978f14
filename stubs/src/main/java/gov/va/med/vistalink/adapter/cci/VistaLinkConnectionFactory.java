// Stand-in for VistaLink, which no registry serves: only what this project calls.
// A real factory opens a connection to the division's VistA server; this one only records whom
// the connection is for.
package gov.va.med.vistalink.adapter.cci;

import javax.resource.ResourceException;
import javax.resource.cci.ConnectionSpec;

public class VistaLinkConnectionFactory
{
	public VistaLinkConnection getConnection(ConnectionSpec connectionSpec) throws ResourceException
	{
		return new VistaLinkConnection((VistaLinkConnectionSpec) connectionSpec);
	}
}
