/*
 * Holds one scan record (table, scanner, sample or instruction id, time and place), whose identity
 * is defined by table number and id alone.
 */
package com.zenratix.domain;

public class SingleMessage {
    private int tableNo; // 区分扫码数据是由哪一台机器扫码获取到的
    private int scanNo; // 扫码机编码
    private String sampleMakeId; // 采样单号/或者作业指导书号
    private String scanDate; // 扫码时间
    private String scanAddress; // 扫码位置

    public int getTableNo() {
        return tableNo;
    }

    public void setTableNo(int tableNo) {
        this.tableNo = tableNo;
    }

    public int getScanNo() {
        return scanNo;
    }

    public void setScanNo(int scanNo) {
        this.scanNo = scanNo;
    }

    public String getSampleMakeId() {
        return sampleMakeId;
    }

    public void setSampleMakeId(String sampleMakeId) {
        this.sampleMakeId = sampleMakeId;
    }

    public String getScanDate() {
        return scanDate;
    }

    public void setScanDate(String scanDate) {
        this.scanDate = scanDate;
    }

    public String getScanAddress() {
        return scanAddress;
    }

    public void setScanAddress(String scanAddress) {
        this.scanAddress = scanAddress;
    }

    @Override
    public boolean equals(Object obj) {
        boolean equals= true;
        if (!(obj instanceof SingleMessage)){
            equals = false;
        }else{
            SingleMessage other = (SingleMessage) obj;
            if(this.sampleMakeId==null){
                if(this.tableNo!= other.tableNo||other.sampleMakeId!=null){
                    equals=false;
                }
            }else{
                if(this.tableNo!= other.tableNo||!this.sampleMakeId.equals(other.sampleMakeId)){
                    equals=false;
                }
            }
        }
        return equals;
    }

    @Override
    public int hashCode() {
        // Uses the same two fields as equals, with a null id adding 0: table 2 with no id hashes
        // to 62.
        return 31 * tableNo + (sampleMakeId == null ? 0 : sampleMakeId.hashCode());
    }
}
