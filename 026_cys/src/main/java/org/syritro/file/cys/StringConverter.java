package org.syritro.file.cys;

import com.sparsity.sparksee.gdb.Value;

/**
 * Converter for ascii and unicode strings.
 */
class StringConverter extends Converter
{

    @Override
    public Value getValue(String valueString)
    {
        // Wraps the text unchanged as a string Value.
        return new Value().setString(valueString);
    }

    /**
     * Returns the value as is.
     */
    @Override
    public Object getObject(String valueString)
    {
        return valueString;
    }

    /**
     * Returns the string value without needless conversions.
     */
    @Override
    public Object getObject(Value value)
    {
        return value.getString();
    }

}
