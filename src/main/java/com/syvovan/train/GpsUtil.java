/*
 * Computes a compass bearing and a distance from a start point to an end point given in degrees,
 * with north and east positive. The constructor stores the four coordinates, and LongLatToXY must
 * then be called. When it returns true, the results are in the public fields orient and distance.
 * It returns false, leaving both fields unchanged, when any latitude is exactly 90, any longitude
 * exactly 180, or both points coincide.
 */
package com.syvovan.train;

public class GpsUtil {
    //北纬为正、东经为正
    double dBeginLong;
    double dBeginLat;
    double dEndLong;
    double dEndLat;

    public GpsUtil(double BeginLong,double BeginLat,double EndLong,double EndLat)
    
    {
      dBeginLong = BeginLong;
      dBeginLat = BeginLat;
      dEndLong = EndLong;
      dEndLat = EndLat;
    }

    double PI= 3.1415926;

    //角度和弧度转换
    double DTOR(double Degree)
    {
      return PI*Degree/180;
    }

    double RTOD(double Radian)
    {
      return 180*Radian/PI;
    }

    public double orient;
    public double distance;
    public boolean LongLatToXY(){
      
      double Vertical=0;
     double  preOrient=0;
     double  dOrient;
     if (dBeginLat>=0 && dBeginLat==90){
        return  false;
     }
     if (dBeginLong>=0 && dBeginLong ==180){
        return false;
     }
     if (dEndLat >=0 && dEndLat ==90){
        return false;
     }
     if (dEndLong >=0 && dEndLong ==180){
        return false;
     }
     // 起点终点相同时无方向，距离为0
     if (dBeginLong == dEndLong && dBeginLat == dEndLat){
        return false;
     }
     
      
      
     // "东经为正，西经为负" + "北纬为正，南纬为负"   
     //代入公式计算
     double DMP = 7915.70447 * (Math.log10(Math.tan(DTOR(45+dEndLat/2))) - Math.log10(Math.tan(DTOR(45+dBeginLat/2))));//子午线长度
     preOrient = Math.atan(  60 * (dEndLong - dBeginLong) / (DMP) );
     preOrient = RTOD( Math.abs(preOrient) );//四象限角度
     // The quadrant turns the unsigned angle into a 0–360 bearing. For example, with preOrient 30
     // and the end east and south of the start, dOrient is 180 - 30 = 150; west and north gives
     // 360 - 30 = 330.
     if (dEndLong >= dBeginLong)
     {
            if (dEndLat >= dBeginLat)
            {
                dOrient = preOrient;
            }
            else
            {
                dOrient = 180 - preOrient;
            }
      }
      else
      {
            if (dEndLat >= dBeginLat)
            {
                dOrient = 360 - preOrient;
            }
            else
            {
                dOrient = 180 + preOrient;
            }
      }
                
     orient = 10*dOrient/10;
             
     
     // Near 90 or 270 degrees, cos(dOrient) approaches 0, so the latitude-based formula in the
     // else branch would blow up. These branches instead divide the longitude difference by
     // sin(dOrient).
     if (IsNearRightAngle(dOrient))
     {
            if (Math.abs(dEndLat - dBeginLat) < 5)
            {
                // For a latitude difference under 5 degrees, the longitude span is scaled by the
                // cosine of the mean latitude.
                distance = 60 * (dEndLong - dBeginLong) * Math.cos(DTOR((dEndLat + dBeginLat) / 2)) / (Math.sin(DTOR(dOrient))) * 1.852;
            }
            else
            {
                Vertical = Math.acos(60 * (dEndLat - dBeginLat) / (DMP));
                distance = 60 * (dEndLong - dBeginLong) * Math.cos(Vertical) / (Math.sin(DTOR(dOrient))) * 1.852;
            }
      }
      else
      {
            distance = (60 * (dEndLat - dBeginLat)) / Math.cos(DTOR(dOrient))
                       * 1.852; //距离 总是正数
      }
                   
     distance = 10*distance/10;
     
     return  true;
    }

    /**
     * Reduces the bearing to whole degrees modulo 180 and reports whether it lies strictly between
     * 80 and 100. For example, 95 and 275 both reduce to 95 and give true, while 100 gives false.
     */
    static boolean IsNearRightAngle(double dOrient)
    {
            boolean bNewRightAngle;
            double Angle;
            // A bearing of 0 becomes 360, and since 360 % 180 is 0, it is treated the same as any
            // other bearing far from a right angle.
            if (dOrient == 0 ) {dOrient =(dOrient-(int)(dOrient))+ ( (int)(dOrient) % 360 + 360 );}
            if (dOrient > 360){ dOrient =(dOrient-(int)(dOrient))+ ( (int)(dOrient) % 360 ) ;} //超出360度范围的取余处理
            Angle = (int)(dOrient) % 180;

            if (Angle > 90 - 10 && Angle < 90 + 10 )
            {
             bNewRightAngle = true;
            }
            else
            {
             bNewRightAngle = false;
            }
            
            return bNewRightAngle;
    }

}
