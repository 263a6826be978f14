/*
 * Builds a Spring context from vlhBeans.xml and asks its vistaLinkHelper bean for one RPC request
 * and two connections, printing each. The institution map and the JNDI binding are set up before
 * the context is built, so the helper's lookups can succeed. A connection failure is not thrown.
 * It is wrapped in the ChampVA exception for its type and printed with that wrapper's error code.
 */
package gov.va.med.mbac.vlh.example;

import gov.va.med.exception.FoundationsException;
import gov.va.med.mbac.vlh.common.IVistaLinkHelper;
import gov.va.med.mbcp.champva.domain.impl.ChampVAException;
import gov.va.med.mbcp.champva.domain.impl.ChampVAFoundationsException;
import gov.va.med.mbcp.champva.domain.impl.ChampVANamingException;
import gov.va.med.mbcp.champva.domain.impl.ChampVAResourceException;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnectionFactory;
import gov.va.med.vistalink.institution.InstitutionMappingDelegate;
import gov.va.med.vistalink.rpc.RpcRequest;

import javax.naming.NamingException;
import javax.resource.ResourceException;

import org.springframework.context.support.ClassPathXmlApplicationContext;
import org.springframework.mock.jndi.SimpleNamingContextBuilder;

/**
 * Runs the VistaLink helper against the VistaLink stand-in. It plays the application server's
 * part: it maps division 500 to a JNDI name and binds a connection factory under it.
 * Arguments: division, DUZ, application proxy name.
 */
public class VistaLinkHelperExample
{
	private static final String DIVISION = "500";
	private static final String JNDI_NAME = "vlj/example500";

	public static void main(String[] args) throws Exception
	{
		// Exactly three arguments are needed. Any other count prints the usage and exits before
		// JNDI or Spring is touched.
		if (args.length != 3)
		{
			System.out.println("Arguments: division duz appProxyName");
			return;
		}
		InstitutionMappingDelegate.registerInstitution(DIVISION, JNDI_NAME);
		// Activates an empty in-memory JNDI context, so InitialContext objects created after this
		// point resolve names against it. Only division 500 is registered, so any other division
		// argument fails at the map lookup.
		SimpleNamingContextBuilder.emptyActivatedContextBuilder().bind(JNDI_NAME, new VistaLinkConnectionFactory());

		ClassPathXmlApplicationContext context = new ClassPathXmlApplicationContext("/vlhBeans.xml");
		try
		{
			IVistaLinkHelper helper = (IVistaLinkHelper) context.getBean("vistaLinkHelper");
			RpcRequest request = helper.getRpcRequest();
			System.out.println("RPC context: " + request.getRpcContext() + ", XML response: " + request.isXmlResponse());
			printConnection(helper, args[0], args[1], false);
			// The third argument is passed as the application proxy name, with the same division.
			printConnection(helper, args[0], args[2], true);
		}
		finally
		{
			// Closed in finally, so the context shuts down even when a bean lookup or a connection
			// print throws.
			context.close();
		}
	}

	private static void printConnection(IVistaLinkHelper helper, String division, String user, boolean appProxy)
	{
		String call = appProxy ? "getAppProxyConnection" : "getConnection";
		// Every catch assigns this, and the success path returns early, so it is always set when
		// printed.
		ChampVAException failure;
		try
		{
			System.out.println(call + ": " + (appProxy ? helper.getAppProxyConnection(division, user) : helper.getConnection(division, user)));
			return;
		}
		catch (ResourceException e)
		{
			failure = new ChampVAResourceException(e);
		}
		catch (NamingException e)
		{
			failure = new ChampVANamingException(e);
		}
		catch (FoundationsException e)
		{
			// Both institution map exceptions extend FoundationsException and are caught here. For
			// example, division 600 prints error 200 with the message No connector is mapped for
			// division 600.
			failure = new ChampVAFoundationsException(e);
		}
		// getCause returns the original exception, so its own message is printed, not the
		// wrapper's.
		System.out.println(call + " failed: error " + failure.getErrorCode() + ", " + failure.getCause().getMessage());
	}
}
