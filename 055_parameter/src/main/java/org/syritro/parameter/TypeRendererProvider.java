/*
 * Returns a new TypeRenderer for TypeDescriptor values on each request, whatever class is passed
 * in, and hands out its shared static class array.
 */
package org.syritro.parameter;

public class TypeRendererProvider implements RendererProvider {

  static Class<?>[] classes = new Class<?>[] {
      TypeDescriptor.class
  };

  @Override
  public ItemRenderer getRenderer(Class<?> renderedClass) {
    return new TypeRenderer();
  }

  @Override
  public Class<?>[] getRenderedClasses() {
    return classes;
  }

}
