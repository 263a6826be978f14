// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.adapter.cci;

public class VistaLinkConnection
{
	private final String division;
	private final String user;

	public VistaLinkConnection(VistaLinkConnectionSpec connectionSpec)
	{
		this.division = connectionSpec.getDivision();
		this.user = connectionSpec.toString();
	}

	@Override
	public String toString()
	{
		return "VistaLinkConnection to division " + division + " as " + user;
	}
}
