/*
 * Holds one instruction of a chromosome: either a battalion of a unit with a size and force code,
 * or a building. raffle fills a gene at random from DataHandler's tables; -1 and the string NULL
 * mark fields that are still unset.
 */
package obneTor;

import java.io.FileNotFoundException;

public final class Gene implements Cloneable
{
    private int type;
    private int forceCode;
    private int sizeUnit;
    private String building;
    private String unit;
    
    public Gene ()
    {
        setType(-1);
        setForceCode(-1);
        setSizeUnit(-1);
        setBuilding("NULL");
        setUnit ("NULL");
    }
    
    /**
     * super.clone copies the fields one for one, so the clone refers to the same String objects as
     * the original.
     */
    @Override
    protected Object clone () throws CloneNotSupportedException
    {
        return super.clone();
    }
    
    /**
     * A battalion is chosen with probability 0.6, or whenever looping is true. mut switches the
     * building list to buildingBaseMut; whichever list is used must be non-empty, because
     * nextInt(0) throws.
     */
    public void raffle (boolean looping, boolean mut) throws FileNotFoundException
    {
        if (Util.rmd.nextDouble() < 0.6 || looping)
            type = DataHandler.CREATE_BATTALION;
        else
            type = DataHandler.CREATE_BUILDING;

        switch (type)
        {
            case (DataHandler.CREATE_BUILDING):
                if (mut)
                    setBuilding(DataHandler.object().buildingBaseMut.get(Util.rmd.nextInt(DataHandler.object().buildingBaseMut.size())));
                else
                    setBuilding(DataHandler.object().buildingBase.get(Util.rmd.nextInt(DataHandler.object().buildingBase.size())));
                
                // The building branch leaves sizeUnit and unit at whatever values they held
                // before.
                setForceCode(-1);

            break;

            case (DataHandler.CREATE_BATTALION):
                // Yields MINQTDE to MAXQTDE inclusive: 2 + nextInt(4) gives 2 to 5.
                sizeUnit = DataHandler.MINQTDE + Util.rmd.nextInt (DataHandler.MAXQTDE-DataHandler.MINQTDE+1);
                int unitIndex = Util.rmd.nextInt(DataHandler.object().unitBase.size ());
                setUnit(DataHandler.object().unitBase.get(unitIndex).getUnit());
                setBuilding(DataHandler.object().unitBase.get(unitIndex).getBuilding());
                // Units for which isHE is true get -1; all others get a force code from 0 to 5.
                forceCode = isHE() ? -1 : Util.rmd.nextInt (DataHandler.MAXFORCE);
            break;

            default:
            break;
        }
    }
    
    public boolean isHE ()
    {
        if (getUnit().equals("unit-engineer") || getUnit().equals("unit-harvester"))
            return true;
        
        return false;
    }
    
    public int getType ()
    {
        return type;
    }
    
    public int getForceCode ()
    {
        return forceCode;
    }
    
    public int getSizeUnit ()
    {
        return sizeUnit;
    }
    
    public String getBuilding ()
    {
        return building;
    }
    public String getUnit ()
    {
        return unit;
    }
    
    public void setType (int type)
    {
        this.type = type;
    }
    
    public void setForceCode (int forceCode)
    {
        this.forceCode = forceCode;
    }
    
    public void setSizeUnit (int sizeUnit)
    {
        this.sizeUnit = sizeUnit;
    }
    
    public void setBuilding (String building)
    {
        this.building = building;
    }
    public void setUnit (String unit)
    {
        this.unit = unit;
    }

}
