// Stand-in for VistaLink, which no registry serves: only what this project calls.
package gov.va.med.vistalink.adapter.cci;

public class VistaLinkDuzConnectionSpec extends VistaLinkConnectionSpec
{
	private final String duz;

	public VistaLinkDuzConnectionSpec(String division, String duz)
	{
		super(division);
		this.duz = duz;
	}

	@Override
	public String toString()
	{
		return "DUZ " + duz;
	}
}
