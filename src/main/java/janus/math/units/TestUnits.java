package janus.math.units;

import janus.math.bd.BigDecimal;

public class TestUnits
{
    public static void main(String[] args)
    {
        // Throwable is caught so that errors raised while the unit constant classes initialize are
        // printed too.
        try
        {
            // Print a plain value
            Value q1 = new DoubleValue(100.0, NuclearUnit.ELECTRONVOLT);
            System.out.println("100 eV = " + q1);
    
            // Multiply two units
            Unit u1 = NuclearUnit.BARN;
            Unit u2 = NuclearUnit.ELECTRONVOLT;
            // barn times eV; the lines that follow print the product, its quotient by m^2, and
            // homogeneity checks.
            Unit u3 = u1.multiply(u2);
            System.out.println(u1 + " * " + u2 + " = " + u3);
    
            // Divide the product by another unit
            Unit u4 = u3.divide(SIUnit.METER.pow(2));
            System.out.println("(" + u3 + ") / m\ufffd = " + u4);
    
            // Check that a unit's dimensionality can be asked for
            System.out.println("(" + u3 + ") compat m ? = " + u3.isHomogeneous(SIUnit.METER));
    
            // A joule built directly from base units with coefficient one, to compare with the
            // barn-eV product.
            Unit u5 = new NamedUnit("joule", "J", new BigDecimal("1"),
                new Factor[] {
                    new Factor(SIUnit.METER, 2),
                    new Factor(SIUnit.KILOGRAM, 1),
                    new Factor(SIUnit.SECOND, -2),
                });
    
            // Compare the product with a joule built from base units
            System.out.println("(" + u3 + ") compat " + u5 + " ? = " + u3.isHomogeneous(u5));
    
            Value q3 = new DoubleValue(100.0, u5);
            Value q4 = new DoubleValue(1.0E20, NuclearUnit.ELECTRONVOLT);
            System.out.println("100 J = " + q3);
            System.out.println("10E20 eV = " + q4);
    
            Value q5 = new DoubleValue(100.0, NuclearUnit.ELECTRONVOLT);
            System.out.println("100 eV = " + q5.toString()); 
    
            // Construct values with many significant figures
            new DoubleValue(1.234567E6, NuclearUnit.ELECTRONVOLT);
            // As on the line above, the result is discarded; these lines only exercise
            // construction with many significant figures.
            new DoubleValue(2.0E7, NuclearUnit.ELECTRONVOLT);
    
        }
        catch (Throwable t)
        {
            System.out.println(t);
            t.printStackTrace();
        }
    }

}
