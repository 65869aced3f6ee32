/*
 * Pairs a chosen service implementation class with the group class whose registered services are
 * the candidates.
 */
package org.syritro.parameter;

public class ServiceDescriptor {
	
	private Class<?> serviceClass;
	private Class<?> groupClass;

	public ServiceDescriptor(Class<?> serviceClass, Class<?> serviceGroupClass) {
		this.serviceClass = serviceClass;
		this.groupClass = serviceGroupClass;		
	}

	/**
	 * Keeps the other descriptor's group class but takes a new service class, as
	 * ServiceEditor.getValue does after a selection.
	 */
	public ServiceDescriptor(Class<?> serviceClass, ServiceDescriptor descriptor) {
		this.serviceClass = serviceClass;
		this.groupClass = descriptor.groupClass;
	}

	public Class<?> getServiceClass() {
		return serviceClass;
	}

	public Class<?> getServiceGroupClass() {
		return groupClass;
	}
}
