package org.syritro.parameter;

/**
 * Interface that can be implemented by an user to provide parameters.
 */
public interface ParameterUser {
  public ParameterGroup getParameters();
  public ParameterGroup newParameters();
  public void setParameters(ParameterGroup pg);
  public String getDataKey();
  public String getDisplayName();
}
