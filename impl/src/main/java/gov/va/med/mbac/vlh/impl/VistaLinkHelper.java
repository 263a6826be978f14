/*
 * Gives out VistaLink connections for a division and a user, plus RPC requests taken from the
 * Spring context. Both connection methods reject a null or empty division or user with a
 * ResourceException. They then turn the division into a JNDI name through the institution map,
 * look up the connection factory under that name, and open a connection with a spec naming the
 * user by DUZ or by application proxy. RPC requests work only after Spring has called
 * setApplicationContext.
 */
package gov.va.med.mbac.vlh.impl;

import gov.va.med.mbac.vlh.common.IVistaLinkHelper;
import gov.va.med.vistalink.adapter.cci.VistaLinkAppProxyConnectionSpec;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.adapter.cci.VistaLinkConnectionFactory;
import gov.va.med.vistalink.adapter.cci.VistaLinkDuzConnectionSpec;
import gov.va.med.vistalink.institution.InstitutionMapNotInitializedException;
import gov.va.med.vistalink.institution.InstitutionMappingDelegate;
import gov.va.med.vistalink.institution.InstitutionMappingNotFoundException;
import gov.va.med.vistalink.rpc.RpcRequest;

import javax.naming.InitialContext;
import javax.naming.NamingException;
import javax.resource.ResourceException;

import org.springframework.beans.BeansException;
import org.springframework.context.ApplicationContext;
import org.springframework.context.ApplicationContextAware;

/**
 * Hands out RPC requests from the Spring context that made it, and VistaLink connections from the
 * connection factory that the division's JNDI name gives on its InitialContext.
 */
public class VistaLinkHelper implements IVistaLinkHelper, ApplicationContextAware
{
	private InitialContext initialContext = null;
	/**
	 * Null until Spring calls setApplicationContext, and getRpcRequest throws a
	 * NullPointerException if called before that.
	 */
	private ApplicationContext applicationContext = null;
	
	public VistaLinkHelper(InitialContext initialContext)
	{
		this.initialContext = initialContext;
	}
	
	public void setApplicationContext(ApplicationContext applicationContext) throws BeansException
	{
		this.applicationContext = applicationContext;
	}
	
	public RpcRequest getRpcRequest() throws BeansException
	{
		// Asked at every call: the bean is prototype-scoped, so each call gets a new request.
		return (RpcRequest) this.applicationContext.getBean("rpcRequest");
	}

	public VistaLinkConnection getConnection(String siteId, String duz)
			throws InstitutionMapNotInitializedException,
				   InstitutionMappingNotFoundException, NamingException,
				   ResourceException
	{
		// The site is checked before the user, so when both are missing the message names the
		// site. Both checks run before any map or JNDI lookup.
		checkIdentified(siteId, "VistA Site not identified");
		checkIdentified(duz, "User not identified");
		// For example, site 500 mapped to vlj/example500 and DUZ 983 give a connection whose text
		// reads VistaLinkConnection to division 500 as DUZ 983.
		return getConnectionFactory(siteId).getConnection(new VistaLinkDuzConnectionSpec(siteId, duz));
	}

	public VistaLinkConnection getAppProxyConnection(String siteId, String appProxyName)
			throws InstitutionMapNotInitializedException,
				   InstitutionMappingNotFoundException, NamingException,
				   ResourceException
	{
		checkIdentified(siteId, "VistA Site not identified");
		checkIdentified(appProxyName, "Application Proxy not identified");
		return getConnectionFactory(siteId).getConnection(new VistaLinkAppProxyConnectionSpec(siteId, appProxyName));
	}
	
	private static void checkIdentified(String value, String message) throws ResourceException
	{
		// A string of spaces passes this check; only null and zero length are rejected.
		if (value == null || value.length() == 0)
		{
			throw new ResourceException(message);
		}
	}
	
	private VistaLinkConnectionFactory getConnectionFactory(String siteId)
			throws InstitutionMapNotInitializedException,
				   InstitutionMappingNotFoundException, NamingException
	{
		// Throws InstitutionMapNotInitializedException when nothing is registered at all, and
		// InstitutionMappingNotFoundException when only this site is missing.
		String jndiName = InstitutionMappingDelegate.getJndiConnectorNameForInstitution(siteId);
		// A name with nothing bound gives a NamingException, and the cast expects the bound object
		// to be a VistaLinkConnectionFactory.
		return (VistaLinkConnectionFactory) this.initialContext.lookup(jndiName);
	}
}
