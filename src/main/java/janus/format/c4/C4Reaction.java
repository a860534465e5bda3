package janus.format.c4;

import org.brametro.tools.StringToolbox;

/** Link information used to connect a EXFOR dataset header to the C4 dataset.  */
public class C4Reaction
{
    private int projectile;

    private int target;
    /**
     * Blank defaults leave the single-character columns empty until a value is set.
     */
    private char targetState = ' ';

    private int mf;
    private int mt;

    private char productState = ' ';

    private int product;

    private char exforStatus = ' ';

    private char centerOfMassFlag = ' ';

    /**
     * @return the fixed-width leading columns of a C4 data line.
     */
    public String toC4BeginString()
    {
        // Widths 5+6+1+3+4+1+1+1 give 22 columns, matching "# Prj Targ M MF MT PXC" in the data
        // header C4Writer prints. For example, projectile 1 fills "    1".
        StringBuffer sb = new StringBuffer();
        sb.append(StringToolbox.rightJustisfy(projectile, 5));
        sb.append(StringToolbox.rightJustisfy(target, 6));
        sb.append(targetState);

        sb.append(StringToolbox.rightJustisfy(mf, 3));
        sb.append(StringToolbox.rightJustisfy(mt, 4));
        sb.append(productState);
        sb.append(exforStatus);
        sb.append(centerOfMassFlag);
        return sb.toString();
    }

    /**
     * @return the target, followed by its state when one is set.
     */
    public String getTargetForDatasetHeader()
    {
        StringBuffer sb = new StringBuffer();
        sb.append(target);
        // A blank state means none is set. Target 26056 with state 'M' gives "26056 M".
        if (targetState != ' ')
        {
            sb.append(' ');
            sb.append(targetState);
        }
        return sb.toString();
    }

    /**
     * @return Returns the mf.
     */
    public int getMf()
    {
        return mf;
    }

    /**
     * @param mf The mf to set.
     */
    public void setMf(int mf)
    {
        this.mf = mf;
    }

    /**
     * @return Returns the mt.
     */
    public int getMt()
    {
        return mt;
    }

    /**
     * @param mt The mt to set.
     */
    public void setMt(int mt)
    {
        this.mt = mt;
    }

    /**
     * @return Returns the projectile.
     */
    public int getProjectile()
    {
        return projectile;
    }

    /**
     * @param projectile The projectile to set.
     */
    public void setProjectile(int projectile)
    {
        this.projectile = projectile;
    }

    /**
     * @return Returns the target.
     */
    public int getTarget()
    {
        return target;
    }

    /**
     * @param target The target to set.
     */
    public void setTarget(int target)
    {
        this.target = target;
    }

    /**
     * @return Returns the targetState.
     */
    public char getTargetState()
    {
        return targetState;
    }

    /**
     * @param targetState The targetState to set.
     */
    public void setTargetState(char targetState)
    {
        this.targetState = targetState;
    }

    /**
     * @return Returns the centerOfMassFlag.
     */
    public char getCenterOfMassFlag()
    {
        return centerOfMassFlag;
    }

    /**
     * @param centerOfMassFlag The centerOfMassFlag to set.
     */
    public void setCenterOfMassFlag(char centerOfMassFlag)
    {
        this.centerOfMassFlag = centerOfMassFlag;
    }

    /**
     * @return Returns the exforStatus.
     */
    public char getExforStatus()
    {
        return exforStatus;
    }

    /**
     * @param exforStatus The exforStatus to set.
     */
    public void setExforStatus(char exforStatus)
    {
        this.exforStatus = exforStatus;
    }

    /**
     * @return Returns the productState.
     */
    public char getProductState()
    {
        return productState;
    }

    /**
     * @return Returns the productState as a numeric code.
     */
    public int getProductStateInt()
    {
        // ' ', 'T' and any unlisted character all give 9. 'G' gives 0, '?' gives 6 and 'M' gives
        // 7.
        switch (productState)
        {
            case ' ': return 9;
            case '+': return 8;
            case '1': return 1;
            case '2': return 2;
            case '3': return 3;
            case '4': return 4;
            case '5': return 5;
            case '?' : return 6;
            case 'G': return 0;
            case 'M': return 7;
            case 'T' : return 9;
            default:
                return 9;
        }
    }

    /**
     * @param productState The productState to set.
     */
    public void setProductState(char productState)
    {
        this.productState = productState;
    }

    /**
     * @return Returns the product.
     */
    public int getProduct()
    {
        return product;
    }

    /**
     * @param product The product to set.
     */
    public void setProduct(int product)
    {
        this.product = product;
    }
}
