package gov.va.med.mbac.vlh.common;

import gov.va.med.vistalink.adapter.cci.VistaLinkConnection;
import gov.va.med.vistalink.institution.InstitutionMapNotInitializedException;
import gov.va.med.vistalink.institution.InstitutionMappingNotFoundException;
import gov.va.med.vistalink.rpc.RpcRequest;

import javax.naming.NamingException;
import javax.resource.ResourceException;

import org.springframework.beans.BeansException;

public interface IVistaLinkHelper {
	public RpcRequest getRpcRequest() throws BeansException;
	/**
	 * Division lookup can fail through the institution map, JNDI naming or the resource adapter;
	 * each failure reaches the caller as a checked exception.
	 */
	public VistaLinkConnection getConnection(String division, String duz) throws InstitutionMapNotInitializedException, InstitutionMappingNotFoundException, NamingException, ResourceException;
	/**
	 * Takes the same division as getConnection, with an application proxy name in place of the DUZ,
	 * and declares the same failures.
	 */
	public VistaLinkConnection getAppProxyConnection(String division, String appProxyName) throws InstitutionMapNotInitializedException, InstitutionMappingNotFoundException, NamingException, ResourceException;
}
